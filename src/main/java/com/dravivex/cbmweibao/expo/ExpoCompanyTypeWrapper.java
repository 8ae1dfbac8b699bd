package com.dravivex.cbmweibao.expo;

import java.io.Serializable;

/**
 * The exhibitor categories part of the share configuration; it carries nothing the screens read.
 */
public class ExpoCompanyTypeWrapper implements Serializable {
    private static final long serialVersionUID = 1L;
}
