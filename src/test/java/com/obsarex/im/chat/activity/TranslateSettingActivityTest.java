package com.obsarex.im.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.obsarex.base.translate.TranslateManager;
import com.obsarex.base.utils.LiveDataBus;
import com.obsarex.base.utils.SpManager;
import com.obsarex.im.chat.R;
import com.owen.im.OIM;
import com.owen.im.utils.MMKVUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.obsarex.im.BackendTest;

public class TranslateSettingActivityTest extends BackendTest {

    /**
     * ME is the user whose settings are read and written, and CHAT is the chat the screen is
     * opened for.
     */
    private static final String ME = "10001";
    private static final String CHAT = "20002";

    @Before
    public void emptyStore() {
        // This clears local settings between tests, so a choice saved in one test is not seen when
        // another test opens the screen.
        OIM.getInstance().reset();
    }

    private static TranslateSettingActivity open() {
        return Robolectric.buildActivity(TranslateSettingActivity.class, new Intent().putExtra("mChatId", CHAT)).setup().get();
    }

    /** The user's defaults, as the rest of the app keeps them. */
    private static void defaults() {
        // The defaults are stored as JSON under a key ending in ME's id. Each channel and language
        // is stored as a code together with the name the screen displays.
        MMKVUtil.getDefault().putString("TranslateDefaultConfig_" + ME, "{\"receiveChannel\":\"google\",\"receiveChannelName\":\"Google\","
                + "\"receiveTargetLang\":\"en\",\"receiveTargetLangName\":\"English\",\"sendChannel\":\"deepl\","
                + "\"sendChannelName\":\"DeepL\",\"sendTargetLang\":\"de\",\"sendTargetLangName\":\"Deutsch\"}");
    }

    /** Taps the row, then the entry with this text in the list that the popup loads. */
    private static void choose(View row, String text) throws InterruptedException {
        row.performClick();
        pick(text);
    }

    /** Taps the entry with this text in the open popup's list, once loaded. */
    private static void pick(String text) throws InterruptedException {
        // The popup is whichever dialog was shown most recently, so pick must follow the tap that
        // opens it.
        Dialog popup = ShadowDialog.getLatestDialog();
        RecyclerView list = popup.findViewById(R.id.rv_translate_select);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // The list is laid out so that its rows exist as children; if no bound row has this text,
        // the test fails with the text in the message.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (text.equals(((TextView) item.findViewById(R.id.tv_content)).getText().toString())) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    private static String lastToast() {
        // Queued main-looper tasks run first, so a toast posted by the click is already shown when
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private JsonObject uploaded() {
        // This is null until the screen has uploaded a configuration for this user and chat.
        return backend.getTranslateConfig(ME, CHAT);
    }

    @Test
    public void showsTheDefaultsForANewChatAndSavesThem() throws Exception {
        defaults();
        TranslateSettingActivity activity = open();
        assertEquals("Google", text(activity.mBinding.tvTranslateSettingChannel));
        assertEquals("English", text(activity.mBinding.tvTranslateSettingLanguage));
        assertEquals("DeepL", text(activity.mBinding.tvTranslateSettingChannelSend));
        assertEquals("Deutsch", text(activity.mBinding.tvTranslateSettingLanguageSend));
        assertFalse(activity.mBinding.sbAutoTranslate.isChecked());
        // Opening the screen with defaults and no chat setting is enough to upload: the receive
        // language en and the send channel deepl come from the defaults written above.
        waitUntil(() -> uploaded() != null);
        assertEquals("en", uploaded().get("receiveLanguageCode").getAsString());
        assertEquals("deepl", uploaded().get("sendChannelCode").getAsString());
        assertEquals("en", TranslateManager.getInstance().getReceiveConfig(ME, CHAT).getTranslateLanguageCode());

        // While the global translation flag is off, posting false on updateTranslateSwitch closes
        // the screen. The flag is restored in finally so that a failed assertion does not leave it
        // off for later tests.
        SpManager.translateEnable = false;
        try {
            LiveDataBus.get().with("updateTranslateSwitch").setValue(false);
            assertTrue(activity.isFinishing());
        } finally {
            SpManager.translateEnable = true;
        }
    }

    @Test
    public void picksTheReceiveChannelAndLanguageAndFindsThemAgain() throws Exception {
        // There are no defaults here, so both the channel and the language are chosen in the
        // popups. The second choice completes the pair, shows the Saved toast and uploads fr.
        TranslateSettingActivity activity = open();
        choose(activity.mBinding.llTranslateSettingChannel, "Google");
        assertEquals("Google", text(activity.mBinding.tvTranslateSettingChannel));
        choose(activity.mBinding.llTranslateSettingLanguage, "Français");
        assertEquals("Saved", lastToast());
        waitUntil(() -> uploaded() != null);
        assertEquals("fr", uploaded().get("receiveLanguageCode").getAsString());
        activity.finish();

        // A second screen for the same chat shows the choice again after the first one is
        // finished.
        TranslateSettingActivity again = open();
        assertEquals("Google", text(again.mBinding.tvTranslateSettingChannel));
        assertEquals("Français", text(again.mBinding.tvTranslateSettingLanguage));
    }

    @Test
    public void turnsAutoTranslationOfReceivedMessagesOnAndOff() throws Exception {
        defaults();
        TranslateSettingActivity activity = open();
        // Waiting for the first upload means uploaded() is not null when receiveOpen is polled
        // below. Each tap flips the switch, the local receive setting and the uploaded receiveOpen
        // value, which goes to 1 and then back to 0.
        waitUntil(() -> uploaded() != null);
        activity.mBinding.llSwitch.performClick();
        assertTrue(activity.mBinding.sbAutoTranslate.isChecked());
        assertTrue(TranslateManager.getInstance().getReceiveConfig(ME, CHAT).isOpenTranslate());
        waitUntil(() -> uploaded().get("receiveOpen").getAsInt() == 1);
        activity.mBinding.llSwitch.performClick();
        assertFalse(activity.mBinding.sbAutoTranslate.isChecked());
        assertFalse(TranslateManager.getInstance().getReceiveConfig(ME, CHAT).isOpenTranslate());
        waitUntil(() -> uploaded().get("receiveOpen").getAsInt() == 0);
    }

    @Test
    public void aNewReceiveChannelTurnsTheSwitchOffForGood() throws Exception {
        defaults();
        TranslateSettingActivity activity = open();
        waitUntil(() -> uploaded() != null);
        // The switch is turned on and then a different receive channel is chosen. That choice
        // turns the switch off again, and a fresh screen for the chat still shows it off.
        activity.mBinding.llSwitch.performClick();
        choose(activity.mBinding.llTranslateSettingChannel, "DeepL");
        assertFalse(activity.mBinding.sbAutoTranslate.isChecked());
        activity.finish();
        assertFalse(open().mBinding.sbAutoTranslate.isChecked());
    }

    @Test
    public void picksTheSendChannelAndLanguage() throws Exception {
        TranslateSettingActivity activity = open();
        choose(activity.mBinding.llTranslateSettingChannelSend, "DeepL");
        choose(activity.mBinding.llTranslateSettingLanguageSend, "Deutsch");
        assertEquals("Deutsch", text(activity.mBinding.tvTranslateSettingLanguageSend));
        // Picking both the send channel and the send language is enough to upload them as deepl
        // and de.
        waitUntil(() -> uploaded() != null);
        assertEquals("deepl", uploaded().get("sendChannelCode").getAsString());
        assertEquals("de", uploaded().get("sendLanguageCode").getAsString());
    }

    @Test
    public void turnsTranslationOfSentMessagesOn() throws Exception {
        defaults();
        // The realtime switch controls sent messages: it sets the send configuration locally and
        // sendOpen to 1 on the backend.
        TranslateSettingActivity activity = open();
        waitUntil(() -> uploaded() != null);
        activity.mBinding.llSwitchRealtime.performClick();
        assertTrue(activity.mBinding.sbAutoTranslateRealtime.isChecked());
        assertTrue(TranslateManager.getInstance().getSendConfig(ME, CHAT).isOpenTranslate());
        waitUntil(() -> uploaded().get("sendOpen").getAsInt() == 1);
    }

    @Test
    public void anIncompleteChoiceAsksForTheChannelAndSavesNothing() throws Exception {
        // With no defaults and nothing chosen, the language row and the sent-message switch only
        // show a toast, and the switch stays off.
        TranslateSettingActivity activity = open();
        activity.mBinding.llTranslateSettingLanguage.performClick();
        assertEquals("Choose a translation channel first", lastToast());
        activity.mBinding.llSwitchRealtime.performClick();
        assertEquals("Choose a channel and a language for sent messages first", lastToast());
        assertFalse(activity.mBinding.sbAutoTranslateRealtime.isChecked());
        // Choosing only a channel leaves the language empty and stores nothing locally, since the
        // receive channel code is still empty.
        choose(activity.mBinding.llTranslateSettingChannel, "Google");
        assertEquals("", text(activity.mBinding.tvTranslateSettingLanguage));
        assertEquals("", TranslateManager.getInstance().getReceiveConfig(ME, CHAT).getTranslateChannelCode());
    }

    @Test
    public void aRefusedUploadIsToldAndTheChoiceStaysSaved() throws Exception {
        TranslateSettingActivity activity = open();
        choose(activity.mBinding.llTranslateSettingChannel, "Google");
        // The language popup is opened and its list loaded before google is removed on the
        // backend. As a result the list still offers English, but the upload is refused.
        activity.mBinding.llTranslateSettingLanguage.performClick();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv_translate_select);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        backend.removeTranslateChannel("google");
        pick("English");
        // The refusal is shown as a toast and the backend holds no configuration, yet the language
        // picked stays in the local receive configuration.
        waitUntil(() -> "translation channel not available".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(uploaded());
        assertEquals("en", TranslateManager.getInstance().getReceiveConfig(ME, CHAT).getTranslateLanguageCode());
    }
}
