/*
 * Tests the resource, voice and local-notification plugins end to end through BridgeDriver,
 * checking both the scripts the page gets and what the calls leave behind: files, the media player
 * and scheduled alarms. The helper ok sends one call with callback id k and returns the payload
 * success reads for that id. Files are checked under the activity's cache directory, where
 * inDirectory becomes a subfolder with photo or sounds folders inside it. The voice tests read the
 * plugin's private mediaPlayer field by reflection and poll it, because playback starts on the
 * plugin's own thread.
 */
package com.prinenor.mspbridgeplugin;

import static com.prinenor.mspbridgeplugin.BridgeDriver.one;
import static com.prinenor.mspbridgeplugin.BridgeDriver.success;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;

import com.bravorio.mobilesp.localstorage.utils.Base64Utils;
import com.prinenor.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptRecorder.class)
public class FilesAndMediaPluginsTest {
    /**
     * Plugin names as they appear in pluginMap and in every bridge URL built below.
     */
    private static final String RES = "HadesBridgeResourcePlugin";
    private static final String VOICE = "HadesBridgeVoicePlugin";
    private static final String NOTE = "HadesBridgeLocalNotificationPlugin";

    /**
     * Reusing callback id k is enough here because the calls are made one after another, each
     * waiting up to 5 s.
     */
    private static JSONObject ok(BridgeDriver d, String plugin, String method, String json) throws Exception {
        return success(one(d.call(BridgeDriver.url(plugin, method, json, "k"), 5000)), "k");
    }

    @Test
    public void resourceFilesAreWrittenAppendedListedAndRead() throws Exception {
        BridgeDriver d = new BridgeDriver();
        // The same write, append and read round runs twice: once with isCache true and no folder,
        // once with isCache false in folder u1, both using the name n.txt.
        for (String where : new String[]{"\"isCache\":true", "\"isCache\":false,\"inDirectory\":\"u1\""}) {
            ok(d, RES, "writeFileData", "{\"fileName\":\"n.txt\",\"fileData\":\"ab\",\"option\":\"write\"," + where + "}");
            // append puts cd after ab, so reading abcd shows that append kept the bytes written
            // before it.
            ok(d, RES, "writeFileData", "{\"fileName\":\"n.txt\",\"fileData\":\"cd\",\"option\":\"append\"," + where + "}");
            assertEquals("abcd", ok(d, RES, "readFileData", "{\"fileName\":\"n.txt\"," + where + "}").getString("resourceData"));
        }
        // Only the u1 folder with isCache false is listed here. A photo folder with nothing in it
        // gives an empty array rather than an error.
        assertEquals("[\"n.txt\"]", ok(d, RES, "getResourceNames", "{\"sourceType\":\"file\",\"inDirectory\":\"u1\",\"isCache\":false}").getJSONArray("names").toString());
        assertEquals("[]", ok(d, RES, "getResourceNames", "{\"sourceType\":\"photo\",\"inDirectory\":\"u2\",\"isCache\":true}").getJSONArray("names").toString());
        // An empty inDirectory reads from the cache root, where the first round of the loop left
        // abcd.
        assertEquals("abcd", ok(d, RES, "readResourceData", "{\"resourceName\":\"n.txt\",\"resourceType\":\"file\",\"isCache\":true,\"inDirectory\":\"\"}").getString("resourceData"));
        // A name containing .. is refused with the exact message invalid path.
        String escape = one(d.call(BridgeDriver.url(RES, "readFileData", "{\"fileName\":\"../x\",\"isCache\":true}", "e"), 5000));
        assertEquals("hadesError(\"e\",\"invalid path\")", escape);
    }

    @Test
    public void imageIsDownloadedIntoTheAlbum() throws Exception {
        // Starts the local HTTP server and puts an 8x8 JPEG at files/pic.jpg, which the plugin
        // then downloads. This method's request uses the lower-case keys filename and iscache.
        StandInServer.ensureStarted();
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
        NetworkPluginTest.put("pic.jpg", jpeg.toByteArray());
        BridgeDriver d = new BridgeDriver();
        JSONObject saved = ok(d, RES, "downloadImageToAlbum", "{\"filename\":\"pic.jpg\",\"url\":\"" + StandInServer.BASE_URL + "/files/pic.jpg\",\"iscache\":true,\"inDirectory\":\"u1\"}");
        // The answer is a content URI under the app's provider authority. The saved file under
        // u1/photo has the same length as the JPEG bytes that were served.
        assertTrue(saved.getString("uri"), saved.getString("uri").startsWith("content://com.prinenor.mspbridgeplugin.provider/"));
        assertEquals(jpeg.size(), new File(d.activity.getCacheDir(), "u1/photo/pic.jpg").length());
    }

    /**
     * Reads the voice plugin's private mediaPlayer through reflection. It is null when no player
     * is set up, as after stop.
     */
    private static MediaPlayer player(BridgeDriver d) throws Exception {
        Field field = d.activity.pluginManager.pluginMap.get(VOICE).getClass().getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(d.activity.pluginManager.pluginMap.get(VOICE));
    }

    /** The voice plugin's player once it plays: the plugin's thread starts it, within 5 s. */
    private static MediaPlayer playing(BridgeDriver d) throws Exception {
        // Each pass waits up to 20 ms through await. After 5 s the loop gives up and returns
        // whatever player exists then, which may still be null or not playing.
        long end = System.currentTimeMillis() + 5000;
        while ((player(d) == null || !player(d).isPlaying()) && System.currentTimeMillis() < end) {
            d.await(ScriptRecorder.count(), 20);
        }
        return player(d);
    }

    @Test
    public void voiceIsRecordedPlayedPausedAndDeleted() throws Exception {
        BridgeDriver d = new BridgeDriver();
        String where = "\"isCache\":true,\"inDirectory\":\"u1\"";
        // upLimit 60 and name memo lead to the file u1/sounds/memo.mp3 in the cache, as the checks
        // after finishRecordVoice show.
        assertEquals("success", ok(d, VOICE, "recordVoice", "{\"upLimit\":60,\"name\":\"memo\"," + where + "}").getString("msg"));
        JSONObject finished = ok(d, VOICE, "finishRecordVoice", "{}");
        assertEquals("finish", finished.getString("stage"));
        File memo = new File(d.activity.getCacheDir(), "u1/sounds/memo.mp3");
        // recordVoiceData is the file's URI string and must equal File.toURI exactly.
        assertEquals(memo.toURI().toString(), finished.getString("recordVoiceData"));
        assertTrue(memo.exists());

        // before marks the recorder's count, so await later returns only the scripts sent after
        // play.
        int before = ScriptRecorder.count();
        // play waits just 200 ms here, because its answer comes only when playback ends.
        d.call(BridgeDriver.url(VOICE, "play", "{\"value\":\"memo.mp3\"," + where + "}", "p"), 200);
        assertTrue(playing(d).isPlaying());
        d.call(BridgeDriver.url(VOICE, "pause", "{}", "p2"), 100);
        assertFalse(player(d).isPlaying());
        d.call(BridgeDriver.url(VOICE, "resume", "{}", "p3"), 100);
        assertTrue(player(d).isPlaying());
        // Exactly one script follows before: p's finish answer once the memo has played out. pause
        // and resume add nothing to this list.
        List<String> done = d.await(before, 3000);
        assertEquals("[hadesSuccess(\"p\",\"{\\\"stage\\\":\\\"finish\\\"}\")]", done.toString());

        // After the delete the file is gone, and finishRecordVoice answers record has stopped
        // because no recording is under way.
        ok(d, VOICE, "deleteRecordVoice", "{\"name\":\"memo\"," + where + "}");
        assertFalse(memo.exists());
        String missing = one(d.call(BridgeDriver.url(VOICE, "finishRecordVoice", "{}", "f"), 5000));
        assertEquals("hadesError(\"f\",\"record has stopped\")", missing);
    }

    @Test
    public void savedVoiceDataIsPlayedFromItsFile() throws Exception {
        BridgeDriver d = new BridgeDriver();
        // This is the Base64 of the bytes "voice". saveRecordVoice writes them to
        // u3/sounds/hello.amr, using the name plus the format as the extension.
        String data = Base64Utils.encodeBase64("voice".getBytes(StandardCharsets.UTF_8));
        ok(d, VOICE, "saveRecordVoice", "{\"savedVoiceData\":\"" + data + "\",\"format\":\"amr\",\"name\":\"hello\",\"inDirectory\":\"u3\"}");
        File saved = new File(d.activity.getCacheDir(), "u3/sounds/hello.amr");
        assertEquals("voice", new String(java.nio.file.Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        // A name that leaves the sounds folder is refused, for saving and for recording.
        assertEquals("hadesError(\"x\",\"invalid file name\")", one(d.call(BridgeDriver.url(VOICE, "saveRecordVoice",
                "{\"savedVoiceData\":\"" + data + "\",\"format\":\"amr\",\"name\":\"../hello\",\"inDirectory\":\"u3\"}", "x"), 5000)));
        assertEquals("hadesError(\"r\",\"invalid file name\")", one(d.call(BridgeDriver.url(VOICE, "recordVoice",
                "{\"upLimit\":60,\"name\":\"../memo\",\"isCache\":true,\"inDirectory\":\"u3\"}", "r"), 5000)));
        // The refused ../hello name left no file directly in u3.
        assertFalse(new File(d.activity.getCacheDir(), "u3/hello.amr").exists());
        // playedVoice file plays hello.amr from u3/sounds. stop then drops the player, so the
        // field reads null.
        d.call(BridgeDriver.url(VOICE, "playVoice", "{\"playedVoice\":\"file\",\"value\":\"hello.amr\",\"inDirectory\":\"u3\"}", "v"), 200);
        assertTrue(playing(d).isPlaying());
        d.call(BridgeDriver.url(VOICE, "stop", "{}", "s"), 100);
        assertNull(player(d));

        // Voice data is written as a file in the folder asked, and that file is played.
        d.call(BridgeDriver.url(VOICE, "playVoice", "{\"playedVoice\":\"data\",\"value\":\"" + data + "\",\"inDirectory\":\"u4\"}", "w"), 200);
        assertTrue(playing(d).isPlaying());
        File[] written = new File(d.activity.getCacheDir(), "u4/sounds").listFiles();
        assertEquals(1, written.length);
        assertEquals("voice", new String(java.nio.file.Files.readAllBytes(written[0].toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void notificationsArePostedNowOrWhenTheirAlarmFires() throws Exception {
        BridgeDriver d = new BridgeDriver();
        NotificationManager nm = (NotificationManager) d.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The key is spelled identifer, as the plugin reads it. The notification is posted as id 7
        // as soon as the call returns.
        ok(d, NOTE, "addLocalNotification", "{\"identifer\":7,\"date\":\"2026-12-17 10:00:00\",\"alertbody\":\"Body now\",\"title\":\"Now\"}");
        Notification now = shadowOf(nm).getNotification(7);
        assertEquals("Body now", shadowOf(now).getContentText());

        AlarmManager am = (AlarmManager) d.activity.getSystemService(Context.ALARM_SERVICE);
        // The trigger is one minute ahead, so nothing posts until an alarm is fired by hand.
        long at = System.currentTimeMillis() + 60000;
        // Two alarms are set: timeIdentifer 80 once (interval 0), and 90 repeating every 60000 ms.
        ok(d, NOTE, "addTimingLocalNotification", "{\"identifer\":8,\"timeIdentifer\":80,\"localDate\":\"\",\"alertbody\":\"Later\",\"sound\":\"\",\"trigger\":" + at + ",\"interval\":0}");
        ok(d, NOTE, "addTimingLocalNotification", "{\"identifer\":9,\"timeIdentifer\":90,\"localDate\":\"\",\"alertbody\":\"Never\",\"sound\":\"\",\"trigger\":" + at + ",\"interval\":60000}");
        assertEquals(2, shadowOf(am).getScheduledAlarms().size());
        // Cancelling by timeIdentifer 90 leaves only alarm 80. Firing it posts Later as
        // notification 8, and 9 is never posted.
        ok(d, NOTE, "closeTimingLocalNotification", "{\"timeIdentifer\":90}");
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
        assertEquals(1, alarms.size());
        shadowOf(am).fireAlarm(alarms.get(0));
        d.await(0, 100);
        assertEquals("Later", shadowOf(shadowOf(nm).getNotification(8)).getContentText());
        assertNull(shadowOf(nm).getNotification(9));

        // Set again under the same timeIdentifer: the alarm posts the new body with its own sound;
        // a sound that can't be had gives the default one.
        ok(d, NOTE, "addTimingLocalNotification", "{\"identifer\":10,\"timeIdentifer\":100,\"localDate\":\"\",\"alertbody\":\"Old\",\"sound\":\"\",\"trigger\":" + at + ",\"interval\":0}");
        // The second add under timeIdentifer 100 replaces the first, so firing every scheduled
        // alarm posts New, not Old.
        ok(d, NOTE, "addTimingLocalNotification", "{\"identifer\":10,\"timeIdentifer\":100,\"localDate\":\"\",\"alertbody\":\"New\",\"sound\":\"bell.mp3\",\"trigger\":" + at + ",\"interval\":0}");
        ok(d, NOTE, "addTimingLocalNotification", "{\"identifer\":11,\"timeIdentifer\":110,\"localDate\":\"\",\"alertbody\":\"Lost\",\"sound\":\"../../../x.mp3\",\"trigger\":" + at + ",\"interval\":0}");
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) shadowOf(am).fireAlarm(alarm);
        d.await(0, 100);
        Notification bell = shadowOf(nm).getNotification(10);
        assertEquals("New", shadowOf(bell).getContentText());
        // The channel of notification 10 has a sound URI ending in /sounds/bell.mp3.
        assertTrue(nm.getNotificationChannel(bell.getChannelId()).getSound().toString().endsWith("/sounds/bell.mp3"));
        // Notification 11 is still posted, even with the ../ sound path.
        assertEquals("Lost", shadowOf(shadowOf(nm).getNotification(11)).getContentText());
    }
}
