/*
 * Routes two registered message codes: one opens the recommendation dialog through AppRecHelper,
 * the other pushes an AppRecPage onto the window stack.
 */
package com.galreria.apprec;

import android.os.Message;

import com.galreria.framework.ControllerBase;
import com.galreria.framework.adapter.MessageCodes;

/**
 * 应用推荐控制器
 */
public class AppRecController extends ControllerBase {
	/**
	 * 构造函数
	 */
	public AppRecController() {
		registerMessage(MessageCodes.SHOW_APP_REC_DIALOG);
		registerMessage(MessageCodes.SHOW_APP_REC_PAGE);
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MessageCodes.SHOW_APP_REC_DIALOG) // 显示列表对话框
		{
			AppRecHelper.show(context);
		} else if (msg.what == MessageCodes.SHOW_APP_REC_PAGE) // 显示列表界面
		{
			showPage();
		}
	}


	/**
	 * 显示界面
	 */
	private void showPage() {
		// Returns early so a repeated request does not stack a second page on top of an open one.
		if (getCurrentPage() instanceof AppRecPage) {
			return;
		}

		AppRecPage page = new AppRecPage(context, this);
		windowStack.pushWindow(page);
	}
}
