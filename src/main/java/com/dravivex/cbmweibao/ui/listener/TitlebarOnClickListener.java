/*
 * Click listener for the header title; it keeps a position (default 2) and does nothing on click.
 */
package com.dravivex.cbmweibao.ui.listener;

import android.view.View;

public class TitlebarOnClickListener implements View.OnClickListener {

	private int position = 2;
	
	public TitlebarOnClickListener() {
	}
	
	public TitlebarOnClickListener(int position) {
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
	}

}
