/*
 * Builds one screen of the app under Robolectric: either the team home over freshly added teams,
 * or a chat whose rows are seeded into OIM first. It then lays the decor view out at 480 by 800,
 * prints every visible non-empty text and draws the view into a PNG. The base URL of the started
 * server goes into SpManager before either path builds an activity. Both paths pump the main
 * looper between short sleeps so work from other threads lands before layout.
 */
package cn.obsarex.im;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsarex.base.utils.SpManager;
import com.obsarex.im.chat.activity.FileHelperChatActivity;
import com.obsarex.im.chat.activity.GroupChatActivity;
import com.obsarex.im.chat.activity.SingleChatActivity;
import com.obsarex.im.team.TeamHomeActivity;
import com.obsarex.jimsdk.jetim.JIMSdk;
import com.obsarex.standin.BackendServer;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.GroupEntity;
import com.owen.im.internal.connect.db.model.GroupMember;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.tool.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as README says: the backend stand-in with a few teams, then the launcher screen;
 * or, with -Dchat=group|single|filehelper, the IM stand-in seeded with that chat, opened through
 * the chat screen's own start method. Prints what the screen shows and saves a screenshot to
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer backend = new BackendServer();
        SpManager.getInstance().setBaseUrl(backend.start());
        // An absent or empty chat property opens the team home; any value other than group or
        // single opens the file helper chat.
        String chat = System.getProperty("chat", "");
        Activity activity = chat.isEmpty() ? teamHome(backend) : chat(chat, backend);
        View root = activity.getWindow().getDecorView();
        // Measure and layout are called by hand with exact specs, and the bitmap below has the
        // same size, so the whole decor view fits in the picture.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        backend.stop();
    }

    private static Activity teamHome(BackendServer backend) throws InterruptedException {
        long now = System.currentTimeMillis();
        backend.join(backend.addTeam("Sales East", "EAST01", true).inviteCode, "20001", "Bob", now);
        backend.join(backend.addTeam("Sales West", "WEST01", false).inviteCode, "20002", "Carol", now - 86_400_000L);
        TeamHomeActivity activity = Robolectric.buildActivity(TeamHomeActivity.class).setup().get();
        // This runs up to 100 rounds of 20 ms, about two seconds, each idling the main looper; if
        // the team list never fills, the activity is returned with an empty list instead of
        // failing.
        for (int i = 0; i < 100 && activity.adapter.getData().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /** Seeds the chat (members and messages of several kinds) and opens it as the app would. */
    private static Activity chat(String kind, BackendServer backend) throws Exception {
        // The configured user id is the sender of the chat's own messages.
        String me = JIMSdk.getInstance().getConfig().getUserId();
        String photo = new File("target/start-photo.png").getAbsolutePath();
        // A 240 by 160 single-colour picture saved under target is what every image message points
        // at through its localPath field.
        Bitmap picture = Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(70, 140, 200));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String image = "{\"localPath\":\"" + photo + "\"}";
        // A bare Activity serves only as the caller: Robolectric records the Intent its start
        // method fires instead of launching it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        if (kind.equals("group")) {
            GroupEntity group = new GroupEntity();
            group.setGroupId("g1");
            group.setGroupName("Hikers");
            group.setUserGroupRole(2);
            OIM.getInstance().getGroupManager().saveGroup(group);
            member("g1", me, "Alice", 2);
            member("g1", "10002", "Bob", 0);
            member("g1", "10003", "Carol", 0);
            // The type numbers pair with content shapes: 0 with text, 1 with the picture's path,
            // and 5 with a file name and size. Ages fall from six to two minutes.
            message("g1", 1, "10002", "Bob", 0, "{\"content\":\"Morning! Trail at nine?\"}", 6);
            message("g1", 1, "10003", "Carol", 1, image, 5);
            message("g1", 1, me, "Alice", 0, "{\"content\":\"On my way\"}", 4);
            message("g1", 1, "10002", "Bob", 5, "{\"fileName\":\"route.gpx\",\"fileSize\":20480}", 3);
            message("g1", 1, "10003", "Carol", 0, "{\"content\":\"See you at the gate\"}", 2);
            GroupChatActivity.start(from, "g1", "Hikers", "");
        } else if (kind.equals("single")) {
            // Chat type is 0 here and for the file helper, against 1 for the group; the single
            // chat also gets Bob added as a friend on the server first.
            backend.addFriend(me, "10002", "Bob");
            message("10002", 0, "10002", "Bob", 0, "{\"content\":\"Hi Alice, got the photos?\"}", 5);
            message("10002", 0, me, "Alice", 1, image, 4);
            message("10002", 0, "10002", "Bob", 5, "{\"fileName\":\"notes.pdf\",\"fileSize\":102400}", 3);
            message("10002", 0, me, "Alice", 0, "{\"content\":\"Sending the rest tonight\"}", 2);
            SingleChatActivity.startChat(from, "10002", "Bob", "");
        } else {
            message("filehelper", 0, me, "Alice", 0, "{\"content\":\"Passport is in the top drawer\"}", 4);
            message("filehelper", 0, me, "Alice", 5, "{\"fileName\":\"boarding-pass.pdf\",\"fileSize\":51200}", 3);
            message("filehelper", 0, me, "Alice", 1, image, 2);
            FileHelperChatActivity.startChat(from, "filehelper", "File helper", "");
        }
        // The class named in the captured Intent is built with that same Intent, so the screen
        // reads the extras its start method wrote.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity opened = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // Fifty fixed rounds of 20 ms with no condition give loading on other threads about a
        // second to land.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return opened;
    }

    private static void member(String groupId, String uid, String name, int role) {
        GroupMember member = new GroupMember();
        member.setUserUid(uid);
        member.setUserNickname(name);
        member.setRole(role);
        OIM.getInstance().getGroupMemberManager().saveMember(groupId, member);
    }

    /** A message of the chat, minutesAgo old: the user's own ones as sent, the others' as received. */
    private static void message(String chatId, int chatType, String from, String name, int type, String content, int minutesAgo) {
        MsgBean bean = new MsgBean();
        bean.setChatId(chatId);
        bean.setChatType(chatType);
        bean.setFromRealUid(from);
        bean.setFromNickName(name);
        bean.setMsgType(type);
        bean.setContent(content);
        // Times count back from TimeUtils.currentServerTime: minutesAgo 4 puts the message 240,000
        // ms before it.
        bean.setMsgTime(TimeUtils.currentServerTime() - minutesAgo * 60_000L);
        // Messages from OIM's current uid go through sendMessage as sent; all others go through
        // receive as incoming.
        if (from.equals(OIM.getInstance().getCurrentUid())) {
            OIM.getInstance().getMessageManager().sendMessage(bean);
        } else {
            OIM.getInstance().getMessageManager().receive(bean);
        }
    }

    private static void print(View view) {
        // Hidden or empty text views print nothing; groups are walked depth-first in child order,
        // so the lines follow the view tree.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
