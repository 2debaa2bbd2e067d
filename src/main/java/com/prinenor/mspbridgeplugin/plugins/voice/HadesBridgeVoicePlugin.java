/*
 * Bridges voice recording and playback to web-page callers: each public method parses a JSON
 * argument string and answers on the given callback id through invokeSuccessJs or invokeErrJs. A
 * recording lives in the mediaRecorder and file fields between recordVoice and finishRecordVoice,
 * so finishRecordVoice must follow recordVoice to stop it and report the file URI and its length
 * in seconds. Playback shares one MediaPlayer field across play, playVoice, pause, resume and
 * stop; stop releases and nulls it, and the play methods either recreate or reset it. recordVoice,
 * play, deleteRecordVoice and saveRecordVoice first check that the resolved file stays inside the
 * sounds directory.
 */
package com.prinenor.mspbridgeplugin.plugins.voice;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;

import com.prinenor.mspbridgeplugin.HadesDateUtils;
import com.prinenor.mspbridgeplugin.HadesFileUtils;
import com.prinenor.mspbridgeplugin.HadesPlugin;

import java.io.File;
import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

public class HadesBridgeVoicePlugin extends HadesPlugin {

    /**
     * Set by recordVoice and cleared by finishRecordVoice, which treats null as no recording in
     * progress.
     */
    private MediaRecorder mediaRecorder;
    /**
     * Null before the first play or after stop has released it; the play methods recreate it in
     * that case.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Output file of the latest recording; the finish replies read its URI.
     */
    private File file;
    private boolean isFirst=true;
    private boolean isFirstVoice = true;
    /**
     * Wall-clock milliseconds when recording started; finishRecordVoice subtracts it to get the
     * length.
     */
    private long startTime;

    /**
     * @param args :JSONObject
     *             {
     *             upLimit,最大录制时长（秒）
     *             name,文件名称
     *             isCache
     *             inDirectory
     *             }
     * */
    public void recordVoice(String args, final String callbackid) {
        // Reads upLimit in seconds and a name without extension, then starts recording at once and
        // replies success; the finish message comes later from either the max-duration listener or
        // finishRecordVoice.
        try {
            JSONObject object = new JSONObject(args);
            final int upLimit = object.getInt("upLimit");
            String name = object.getString("name");
            boolean useSystemDir = object.getBoolean("isCache");
            String uid = object.getString("inDirectory");
            String soundDir = HadesFileUtils.getSysDir(webView.getContext(),"sounds",useSystemDir, uid);
            // Rejects a name that would resolve outside soundDir, such as one starting with ../;
            // it checks the name joined with .mp3, matching the mp3 extension given to createFile.
            if (!HadesFileUtils.isInsideDir(new File(soundDir), new File(soundDir, name + ".mp3"))) {
                invokeErrJs(callbackid, "invalid file name");
                return;
            }
            file = HadesFileUtils.createFile(webView.getContext(),"sounds",name,"mp3",useSystemDir, uid);
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            // The stream is AMR-NB in the platform's default container, whatever the file
            // extension.
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(file.getPath());
            // upLimit is in seconds and setMaxDuration takes milliseconds, so 60 becomes 60000;
            // the recorder stops itself on reaching it.
            mediaRecorder.setMaxDuration(upLimit * 1000);
            mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    // Only the max-duration event is handled, and it reports upLimit as the length
                    // instead of a measured time.
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        try {
                            callJs(callbackid,"finish", file.toURI(),upLimit);
                        } catch (Exception e) {
                            e.printStackTrace();
                            invokeErrJs(callbackid, e.getMessage());
                        }
                    }
                }
            });
            // prepare must come after every setter and before start, as MediaRecorder's state
            // machine requires.
            mediaRecorder.prepare();
            mediaRecorder.start();
            // Taken after start so the measured length leaves out setup time.
            startTime = System.currentTimeMillis();
            JSONObject result = new JSONObject();
            try {
                result.put("msg","success");
            } catch (JSONException e) {
                e.printStackTrace();
                invokeErrJs(callbackid, e.getMessage());
            }
            // This reply only confirms that recording began; the file is reported later on the
            // same callback id.
            invokeSuccessJs(callbackid, result.toString());
        } catch (Exception e) {
            e.printStackTrace();
            invokeErrJs(callbackid, e.getMessage());
        }

    }

    public void finishRecordVoice(String args, final String callbackid) {
        // With no recorder there is nothing to stop, so it errors without touching the file.
        if (mediaRecorder==null) {
            invokeErrJs(callbackid, "record has stopped");
            return;
        }
        try {
            // stop throws a RuntimeException when no valid audio was captured, for example right
            // after start; the error is sent and no finish message follows.
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
            invokeErrJs(callbackid, e.getMessage());
            return;
        } finally {
            // Runs on both paths, so the recorder is released and the field cleared even when stop
            // fails, letting a new recordVoice begin.
            mediaRecorder.release();
            mediaRecorder = null;
        }
        long endTime = System.currentTimeMillis();
        // Integer division truncates, so a recording of 5.9 seconds reports 5.
        long voiceTime = (endTime - startTime) / 1000;
        callJs(callbackid,"finish", file.toURI(),voiceTime);
    }

    public void play(String args, final String callbackid) {
        if (mediaPlayer==null) {
            // After reset the existing player is back in the idle state, where setDataSource may
            // be called again.
            mediaPlayer = new MediaPlayer();
        }else {
            mediaPlayer.reset();
        }
        try {
            JSONObject object = new JSONObject(args);
            String voiceName = object.getString("value");
            boolean useSysDir = object.getBoolean("isCache");
            String uid = object.getString("inDirectory");
            String soundFilePath = HadesFileUtils.getSysDir(webView.getContext(),"sounds",useSysDir, uid);
            // value is the full file name including its extension, unlike the extension-less name
            // of recordVoice.
            File soundFile = new File(soundFilePath+"/"+voiceName);
            if (!HadesFileUtils.isInsideDir(new File(soundFilePath), soundFile)) {
                invokeErrJs(callbackid, "invalid file name");
                return;
            }
            mediaPlayer.setDataSource(soundFile.getAbsolutePath());
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("stage","finish");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        invokeErrJs(callbackid, e.getMessage());
                    }
                    // The completion event goes to the same callback id as the play request, with
                    // stage finish; nothing is sent when playback starts.
                    invokeSuccessJs(callbackid, result.toString());
                }
            });
            // Synchronous prepare blocks until the file is ready; any failure lands in the catch
            // below.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            invokeErrJs(callbackid, e.getMessage());
        }
    }

    public void pause(String args, String callbackid) {
        if (mediaPlayer==null) {
            invokeErrJs(callbackid, "no resource is playing");
            return;
        }
        // Errors only when no player exists; no success reply is sent.
        mediaPlayer.pause();
    }

    public void resume(String args, String callbackid) {
        if (mediaPlayer==null) {
            invokeErrJs(callbackid, "no resource is playing");
            return;
        }
        // start on a paused player continues from the paused position.
        mediaPlayer.start();
    }

    public void stop(String args, String callbackid) {
        if (mediaPlayer==null) {
            invokeErrJs(callbackid, "no resource is playing");
            return;
        }
        mediaPlayer.stop();
        // The released player is dropped so the next play or playVoice builds a new one.
        mediaPlayer.release();
        mediaPlayer = null;
    }

    /**
     * @param args:JSONObject{
     *             name,需要删除的文件名称，与文件生成时传递的name一致
     *             isCache
     *             inDirectory
     *             }
     */

    public void deleteRecordVoice(String args, String callbackid) {
        // Deletes name.mp3 from the chosen sounds directory; a file that does not exist still gets
        // a success reply, so deleting twice answers success both times.
        try {
            JSONObject object = new JSONObject(args);
            String name = object.getString("name");
            boolean useSysDir = object.getBoolean("isCache");
            String uid = object.getString("inDirectory");
            String soundDir = HadesFileUtils.getSysDir(relate.getActivity(),"sounds",useSysDir, uid);
            File file = new File(soundDir+File.separator+name+".mp3");
            if (!HadesFileUtils.isInsideDir(new File(soundDir), file)) {
                invokeErrJs(callbackid, "invalid file name");
                return;
            }
            if (file.exists()) {
                file.delete();
            }
            JSONObject result = new JSONObject();
            try {
                result.put("msg","success");
            } catch (JSONException e) {
                e.printStackTrace();
                invokeErrJs(callbackid, e.getMessage());
            }
            invokeSuccessJs(callbackid, result.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Prepares a recorder but does not start it, always passing true for the directory choice; an
     * empty name becomes the current time and an empty ext becomes mp3.
     */
    private void initMediaRecord(final String callbackid, String name, String ext, double maxEpoch, boolean useSysDir, boolean flag, String uid) {
        name = name.isEmpty()?HadesDateUtils.getCurrTime():name;
        ext= ext.isEmpty()?"mp3":ext;
        try {
            file = HadesFileUtils.createFile(webView.getContext(),"sounds",name,ext,true,uid);
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(file.getPath());
            if (maxEpoch!=0) {
                // The cast binds to maxEpoch before the multiply, so 2.5 truncates to 2 and
                // becomes 2000 ms.
                mediaRecorder.setMaxDuration((int) maxEpoch * 1000);
                mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {

                    @Override
                    public void onInfo(MediaRecorder mr, int what, int extra) {
                        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                            try {
                                // Reports maxEpoch as the length with an empty stage string.
                                callJs(callbackid,"", file.toURI(),maxEpoch);
                            } catch (Exception e) {
                                e.printStackTrace();
                                invokeErrJs(callbackid, e.getMessage());
                            }
                        }
                    }
                });
            }
            mediaRecorder.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            invokeErrJs(callbackid, e.getMessage());
        }
    }

    private void callJs(String callbackid, String stage, URI uri, double fileSize) {
        // Builds an object with stage and the file URI under recordVoiceData and sends it as a
        // success on callbackid.
        JSONObject object = new JSONObject();
        try {
            object.put("stage",stage);
            object.put("recordVoiceData",uri);
        } catch (JSONException e) {
            e.printStackTrace();
            invokeErrJs(callbackid, e.getMessage());
        }
        invokeSuccessJs(callbackid, object.toString());
    }

    /**
     * desc JSONObject 包括字段 {
     *  savedVoiceData:base64,
     * format:文件格式
     * name,
     * inDirectory
     * }
     */
    public void saveRecordVoice(String desc, String callbackid) {
        // Decodes base64 savedVoiceData into name.format under the sounds directory, always
        // passing true for the directory choice, after the same inside-directory check.
        try {
            JSONObject object = new JSONObject(desc);
            String savedVoiceData = object.getString("savedVoiceData");
            String ext = object.getString("format");
            String name = object.getString("name");
            String uid = object.getString("inDirectory");
            String soundDir = HadesFileUtils.getSysDir(webView.getContext(),"sounds",true, uid);
            if (!HadesFileUtils.isInsideDir(new File(soundDir), new File(soundDir, name + "." + ext))) {
                invokeErrJs(callbackid, "invalid file name");
                return;
            }
            try {
                HadesFileUtils.base642File(webView.getContext(),"sounds",savedVoiceData,name,ext,true, uid);
                invokeSuccessJs(callbackid, new JSONObject().put("msg", "success").toString());
            } catch (Exception e) {
                e.printStackTrace();
                invokeErrJs(callbackid, e.getMessage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            invokeErrJs(callbackid, e.getMessage());
        }
    }

    /**
     * @description {
     *  playedVoice:data/file
     *  value:
     *  inDirectory
     * }
     * */
    public void playVoice(String args, final String callbackid) {
        // playedVoice picks the source: file plays value as a name in the sounds directory, and
        // data decodes value from base64 into a new mp3 named by the current time before playing
        // it; any other mode returns with no reply.
        if (mediaPlayer==null) {
            mediaPlayer = new MediaPlayer();
        }else {
            mediaPlayer.reset();
        }
        try {
            JSONObject object = new JSONObject(args);
            String playedVoice = object.getString("playedVoice");
            String playValue = object.getString("value");
            String uid = object.getString("inDirectory");

            if (playedVoice.equals("file")) {
                mediaPlayer.setDataSource(HadesFileUtils.getSysDir(webView.getContext(),"sounds",true, uid)+"/"+playValue);
            }else if (playedVoice.equals("data")){
                File file = HadesFileUtils.base642File(webView.getContext(),"sounds",playValue,HadesDateUtils.getCurrTime(),"mp3",true, uid);
                mediaPlayer.setDataSource(file.getPath());
            }else return;

            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            invokeErrJs(callbackid, e.getMessage());
        }
    }


    @Override
    public HadesPlugin getCurrPlugin() {
        return this;
    }
}
