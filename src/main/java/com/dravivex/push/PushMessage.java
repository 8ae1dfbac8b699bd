package com.dravivex.push;

/**
 * The older push stack's name of {@link com.dravivex.cbmweibao.push.PushMessage}.
 */
public class PushMessage extends com.dravivex.cbmweibao.push.PushMessage {
}
