/*
 * Runs a poker game written in HTML and JavaScript inside a WebView loaded from the app's assets,
 * with a banner ad below it whose ad unit depends on the device language. The page talks to Java
 * in two ways. Its confirm() and alert() calls are caught and shown as native dialogs that cannot
 * be cancelled, and each button calls a page function. This activity is also exposed to the page
 * as "android", and its methods read and write the bankroll, the bet and the records in a private
 * preferences file named "data". Prefix letters on the dialog message set flags on the activity,
 * and those flags decide which JavaScript function a button runs.
 */
package com.lanvimex.poker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.lanvimex.sdk.bugreport.BugReportHandler;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Locale;

/**
 * Also acts as the click listener for the bet-choice list built in betSettings.
 */
public class PokerActivity extends Activity implements
		DialogInterface.OnClickListener {

	WebView webView;
	private AdView adView;

	/**
	 * Shared between onJsConfirm, onJsAlert and their button listeners. isSetting is reset on
	 * every confirm. isDouble and isContinue are cleared only by button handlers, so they carry
	 * over until a button is pressed.
	 */
	boolean isSetting = false;
	boolean isDouble = false;
	boolean isContinue = false;

	/**
	 * In-memory copies of the values stored in preferences, refreshed in onStart and by the
	 * getters.
	 */
	int grade;
	int bet;
	SharedPreferences sharedata;

	String language = null;

	// 重载JS中的confirm弹窗设置
	class PokerWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			// The message prefixes are checked in the order S, P, D, and each match strips one
			// character. For example, "Sabc" sets isSetting and shows "abc", while "SPabc" sets
			// both isSetting and isDouble.
			isSetting = false;
			// 消息前缀标记对话框类型，去掉前缀后显示
			if (message.startsWith("S")) {
				isSetting = true;
				message = message.substring(1, message.length());
			}
			if (message.startsWith("P")) {
				isDouble = true;
				message = message.substring(1, message.length());
			}
			if (message.startsWith("D")) {
				isContinue = true;
				message = message.substring(1, message.length());
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(view
					.getContext());
			builder.setTitle(" ").setMessage(message);
			// Without a D prefix the buttons are OK and Cancel. isDouble takes priority over
			// isSetting, and Cancel on a settings dialog calls no page function.
			if (!isContinue) {
				builder.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (isDouble) {
									webView.loadUrl("javascript:yesdouble()");
									isDouble = false;
								} else if (!isSetting) {
									webView.loadUrl("javascript:again()");
								} else {
									webView.loadUrl("javascript:clear()");
								}
							}
						});
				builder.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (isDouble) {
									webView.loadUrl("javascript:nodouble()");
									isDouble = false;
								} else if (!isSetting) {
									webView.loadUrl("javascript:cancel()");
								}
							}
						});
			} else {
				// With a D prefix the buttons are Continue and Stop, which run again() or cancel()
				// and clear isContinue.
				builder.setPositiveButton(getString(R.string.continues),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								isContinue = false;
								webView.loadUrl("javascript:again()");
							}
						});
				builder.setNegativeButton(getString(R.string.stop),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								isContinue = false;
								webView.loadUrl("javascript:cancel()");
							}
						});
			}

			// Consuming every key and turning off cancel means the dialog closes only through a
			// button, so one page callback always follows.
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				// 禁止按返回键取消对话框
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					return true;
				}
			});
			builder.setCancelable(false);
			builder.create().show();

			// The JavaScript confirm() is answered at once, without waiting for the user. The real
			// answer reaches the page later through the button's loadUrl call.
			result.confirm();
			return true;
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {

			// Alerts recognise only the P prefix. Confirming a P alert runs again(), and any other
			// alert runs failed().
			if (message.startsWith("P")) {
				isDouble = true;
				message = message.substring(1, message.length());
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(view
					.getContext());
			builder.setTitle(" ").setMessage(message);
			builder.setPositiveButton(getString(R.string.confirm),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							if (isDouble) {
								webView.loadUrl("javascript:again()");
								isDouble = false;
							} else {
								webView.loadUrl("javascript:failed()");
							}

						}
					});

			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				// 禁止按返回键取消对话框
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					return true;
				}
			});
			builder.setCancelable(false);
			builder.create().show();

			result.confirm();
			return true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Bug report
		crashHandler();

		setContentView(R.layout.activity_poker);

		// 通过ID寻找resource
		webView = findViewById(R.id.game_web_view);

		// 共享参数
		sharedata = getSharedPreferences("data", MODE_PRIVATE);

		// 获取默认地区的设置
		language = Locale.getDefault().getLanguage();

		// Chooses the ad unit by the default locale's language code, such as "ja" or "zh". Every
		// other language uses the third ID.
		if (language.equals("ja")) {
			adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID_JA");

		} else if (language.equals("zh")) {
			adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID_ZH");
		} else {
			adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		}

		webView.setVerticalScrollBarEnabled(false);

		// 显示Js Alert
		webView.getSettings().setJavaScriptEnabled(true);
		// Without this custom client, onJsConfirm and onJsAlert would never be called for the
		// page's dialogs.
		webView.setWebChromeClient(new PokerWebChromeClient());

		// 加入JS接口
		webView.addJavascriptInterface(this, "android");

		// Lets the page use DOM storage such as localStorage.
		webView.getSettings().setDomStorageEnabled(true);

		// 读取本地assets文件夹中的game_poker.html文件内容，赋值给webView
		webView.loadUrl("file:///android_asset/game_poker.html");

		LinearLayout adLayout = findViewById(R.id.layout_admob);
		adLayout.addView(adView);

		adView.loadAd(new AdRequest());

	}

	@Override
	protected void onStart() {
		super.onStart();
		// 读取共享参数
		sharedata = getSharedPreferences("data", MODE_PRIVATE);
		// On first launch, when nothing is stored yet, the bankroll starts at 100 and the bet at
		// 1.
		grade = sharedata.getInt("grade", 100);
		bet = sharedata.getInt("bet", 1);

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		// Destroys the ad view before the activity is torn down, which frees its resources.
		adView.destroy();
		super.onDestroy();
	}

	// 获取默认地区的设置

	public String getlanguage() {
		return language;
	}

	// 【供JS调用】Java调用，保存剩余赌金等参数到共享参数sharedata中
	public void setgrade(int grades) {

		grade = grades;
		// commit() writes to storage synchronously, so the new bankroll is already on disk when
		// the page continues.
		sharedata.edit().putInt("grade", grade).commit();

	}

	// 【供JS调用】Java调用，保存赌金等参数到共享参数sharedata中
	public void setbet(int bets) {

		bet = bets;
		sharedata.edit().putInt("bet", bet).commit();

	}

	// 【供JS调用】Java调用，从共享参数sharedata中取出剩余赌金数值
	public int getgrade() {

		// Reads from preferences rather than from the field, so the page sees the stored value.
		grade = sharedata.getInt("grade", 100);
		return grade;

	}

	// 【供JS调用】Java调用，从共享参数sharedata中取出赌金数值
	public int getbet() {

		bet = sharedata.getInt("bet", 1);
		return bet;

	}

	// 【供JS调用】保存玩家记录到本地
	public void setRecord(String key, int value) {
		// Keeps only the highest value for each key, and a missing key counts as 0. For example,
		// if 50 is stored, 40 is ignored and 60 replaces it.
		int record = sharedata.getInt(key, 0);
		if (value > record) {
			sharedata.edit().putInt(key, value).commit();
		}
	}

	// 【供JS调用】还原本地游戏记录
	public void resetRecord() {
		// Sets record_score back to 100, the same as the starting bankroll default, and sets the
		// other three records to 0.
		sharedata.edit().putInt("record_score", 100).putInt("record_level", 0)
				.putInt("record_score_double", 0).putInt("record_times", 0)
				.commit();
	}

	// 【供JS调用】获取本地游戏记录
	public int getRecord(String key) {
		return sharedata.getInt(key, 0);
	}

	/**
	 * Bug report
	 */
	private void crashHandler() {
		// Runs before the layout is set. If a crash file from an earlier run exists, the handler
		// offers a bug report dialog.
		BugReportHandler bugReportHandler = new BugReportHandler(this);

		// 上报Bug时使用的app名称
		bugReportHandler.setAppName("Poker-Android");

		// 如果有bug文件则显示提示信息
		bugReportHandler.showBugReportDialogIfExist(this);
	}

	// 【供JS调用】下注设置
	public void betSettings() {
		// The bridge calls this on a background thread; the dialog is made on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(PokerActivity.this);
				builder.setTitle(R.string.title_bet_settings);
				// 对话框添加选项列表，在选择条目后执行第二个参数指定的监听器
				builder.setItems(new String[] { "1", "2", "3", "4", "5", "6", "7", "8",
						"9", "10" }, PokerActivity.this);
				builder.setNegativeButton(R.string.cancel, null);
				builder.create().show();
			}
		});
	}

	// DialogInterface.OnClickListener接口方法。
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 表示选项序号的which从0开始。
		setbet(which + 1);
		// which is the list index from 0 to 9, so tapping "3" gives which 2 and a bet of 3. The
		// bet is saved first and then passed to the page as a quoted string.
		webView.loadUrl("javascript:responseWithBet('" + (which + 1) + "');");
	}
}
