/*
 * Robolectric tests drive PokerActivity through its WebView bridge, its dialogs and its stored
 * values, checking the loaded page, the ad unit chosen per locale, saved credits, bet and records,
 * and the javascript: URL each dialog button loads. The helpers build a fully set-up activity,
 * read the WebView's last loaded URL, and press dialog buttons. Values saved by one activity are
 * read back by the next one started in the same test, which the restart and crash tests rely on.
 */
package com.lanvimex.poker;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PokerActivityTest {
	/**
	 * Each call builds a fresh activity taken through create, start and resume.
	 */
	private PokerActivity start() {
		return Robolectric.buildActivity(PokerActivity.class).setup().get();
	}

	private String lastUrl(PokerActivity activity) {
		return shadowOf(activity.webView).getLastLoadedUrl();
	}

	private void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling the main looper runs work a click posts, such as a loadUrl, before the URL is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Shows the page's confirm() or alert(), presses a button and gives the javascript: call it loaded.
	private String answer(PokerActivity activity, boolean confirm, String message, String shown, int button) {
		WebChromeClient client = shadowOf(activity.webView).getWebChromeClient();
		JsResult result = new JsResult(r -> { });
		if (confirm) client.onJsConfirm(activity.webView, "", message, result);
		else client.onJsAlert(activity.webView, "", message, result);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(shown, shadowOf(dialog).getMessage());
		// The back key is sent down and up, and the dialog must still be showing, so these dialogs
		// cannot be cancelled that way.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(dialog.isShowing());
		String before = lastUrl(activity);
		click(dialog, button);
		// Null means the click loaded nothing new. For example, pressing negative on "SReset?"
		// leaves "javascript:clear()" from the previous call as the last URL.
		return before.equals(lastUrl(activity)) ? null : lastUrl(activity);
	}

	@Test
	public void startShowsPageWithBridgeAndLocaleAdUnit() {
		// Japanese and Chinese get their own ad unit ids, and any other language, here French,
		// falls back to the plain id.
		String[][] cases = { { "ja", "YOUR_ADMOB_PUBLISHER_ID_JA" }, { "zh", "YOUR_ADMOB_PUBLISHER_ID_ZH" },
				{ "fr", "YOUR_ADMOB_PUBLISHER_ID" } };
		for (String[] c : cases) {
			Locale.setDefault(new Locale(c[0]));
			PokerActivity activity = start();
			assertEquals("file:///android_asset/game_poker.html", lastUrl(activity));
			assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
			assertTrue(activity.webView.getSettings().getDomStorageEnabled());
			assertSame(activity, shadowOf(activity.webView).getJavascriptInterface("android"));
			LinearLayout banner = activity.findViewById(R.id.layout_admob);
			// The AdView used here shows its ad unit id as its text once loaded, so the banner's
			// first child reveals which id was picked.
			assertEquals(c[1], ((TextView) banner.getChildAt(0)).getText().toString());
			assertEquals(c[0], activity.getlanguage());
		}
	}

	@Test
	public void creditsAndBetSurviveRestart() {
		PokerActivity activity = start();
		assertEquals(100, activity.getgrade());
		assertEquals(1, activity.getbet());
		activity.setgrade(42);
		activity.setbet(7);
		// The new activity reads the values the setters saved, seen through its grade and bet
		// fields.
		PokerActivity restarted = start();
		assertEquals(42, restarted.grade);
		assertEquals(7, restarted.bet);
	}

	@Test
	public void recordsKeepHighsAndReset() {
		PokerActivity activity = start();
		assertEquals(0, activity.getRecord("record_level"));
		activity.setRecord("record_level", 5);
		// A lower value does not replace the stored high of 5.
		activity.setRecord("record_level", 3);
		assertEquals(5, activity.getRecord("record_level"));
		activity.resetRecord();
		// Resetting puts record_score back to 100 and the other records to 0.
		assertEquals(100, activity.getRecord("record_score"));
		assertEquals(0, activity.getRecord("record_level"));
		assertEquals(0, activity.getRecord("record_times"));
		assertEquals(0, activity.getRecord("record_score_double"));
	}

	@Test
	public void betSettingsItemSavesBetAndTellsPage() throws InterruptedException {
		PokerActivity activity = start();
		// The page's bridge calls come on a background thread.
		Thread bridge = new Thread(activity::betSettings);
		bridge.start();
		bridge.join();
		// The dialog is posted to the main thread, so it only exists after the looper idles.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Bet settings", dialog.getTitle());
		assertEquals(10, dialog.getItems().length);
		// Item index 4 is the fifth choice, giving a bet of 5, which is then passed to the page as
		// a quoted string.
		dialog.clickOnItem(4);
		assertEquals(5, activity.getbet());
		assertEquals("javascript:responseWithBet('5');", lastUrl(activity));
	}

	@Test
	public void confirmPrefixChoosesButtonsAndCalls() {
		PokerActivity activity = start();
		// The first letter of the message picks the actions and is removed from the shown text. S
		// gives clear() or nothing, P gives yes or no double, D labels the buttons Continue and
		// Stop, and no prefix gives again() or cancel().
		assertEquals("javascript:clear()", answer(activity, true, "SReset?", "Reset?", BUTTON_POSITIVE));
		assertNull(answer(activity, true, "SReset?", "Reset?", BUTTON_NEGATIVE));
		assertEquals("javascript:yesdouble()", answer(activity, true, "PWin?", "Win?", BUTTON_POSITIVE));
		assertEquals("javascript:nodouble()", answer(activity, true, "PWin?", "Win?", BUTTON_NEGATIVE));
		assertEquals("javascript:again()", answer(activity, true, "DMore?", "More?", BUTTON_POSITIVE));
		assertEquals("Continue", ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).getText());
		assertEquals("javascript:cancel()", answer(activity, true, "DMore?", "More?", BUTTON_NEGATIVE));
		assertEquals("Stop", ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_NEGATIVE).getText());
		assertEquals("javascript:again()", answer(activity, true, "Again?", "Again?", BUTTON_POSITIVE));
		assertEquals("javascript:cancel()", answer(activity, true, "Again?", "Again?", BUTTON_NEGATIVE));
	}

	@Test
	public void alertButtonCallsAgainAfterPrefixPElseFailed() {
		PokerActivity activity = start();
		// Only an alert starting with P calls again(); any other alert calls failed().
		assertEquals("javascript:again()", answer(activity, false, "PLost", "Lost", BUTTON_POSITIVE));
		assertEquals("javascript:failed()", answer(activity, false, "Over", "Over", BUTTON_POSITIVE));
	}

	@Test
	public void crashIsOfferedOnceAtNextStart() {
		start();
		// Calling the default handler directly stores the stack trace without throwing on the test
		// thread.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new IllegalStateException("boom"));
		PokerActivity next = start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("boom"));
		click(dialog, BUTTON_POSITIVE);
		// The chooser intent carries the send intent in its EXTRA_INTENT extra.
		Intent sent = shadowOf(next).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertTrue(sent.getStringExtra(Intent.EXTRA_SUBJECT).contains("Poker-Android"));
		start();
		// No newer dialog appears, because the report is deleted once offered.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}
}
