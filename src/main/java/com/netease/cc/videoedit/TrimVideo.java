/*
 * Wraps native video routines for trimming, adding an audio track and merging clips, and adds file
 * helpers. The static block loads the two shared libraries when the class is initialized, before
 * any native method can run. mergeVideoList turns a list of clip paths into JSON text for the
 * native merge. deleteTempFile passes each path to deleteFile.
 */
package com.netease.cc.videoedit;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrimVideo {
    static {
        // "trimvideo" calls into "ijkffmpeg", so the order of these two loads matters. A failed
        // load throws UnsatisfiedLinkError, an Error: it is caught here, so creating a TrimVideo
        // does not end the thread, and a later native call fails instead.
        try {
            //必须先加载 ffmpeg库
            System.loadLibrary("ijkffmpeg");
            //再加载 包含ffmpeg调用方式的库
            System.loadLibrary("trimvideo");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public native int trim(String inputPath, String outputPath, int start_time, int end_time);
    public native int addaudio(String audio_file, String video_file, String outputPath);

    /*
   * 合并视频单元
   * */
    public native int merge(String mergeInfo, String outputfile);

		/*
	 * 删除指定文件
	 * */
    public boolean deleteFile(String fileName) {
        // Returns true only when the path names an existing regular file and the delete succeeds.
        // A missing path or a directory gives false.
        boolean flag = false;
        File file = new File(fileName);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                flag = true;
            }
        }
        return flag;
    }

           /*
            * 获取外置存储媒介的路径
            * */
    public String getSDCartPath(){
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

  /*
   * 合并其他视频
   * */

    public boolean mergeVideoList(ArrayList<String> list_split_videos, String merge_out_path) {

        int first_index = 0;
        int list_count = list_split_videos.size();
        // The native merge needs a first file plus at least one more, so fewer than two paths
        // return false and merge is never called. For three paths, first_file is path 0 and
        // file_list_array is [path 1, path 2].
        if (list_count < 2) {
            return false;
        }
        JSONObject jfiles = new JSONObject();
        try {
            jfiles.put("first_file", list_split_videos.get(first_index));    //指定首个视频路径

            JSONArray jfiles_array = new JSONArray();
            for (int i = first_index + 1; i < list_count; i++) {
                jfiles_array.put(list_split_videos.get(i));      //需要合并的视频参数
            }

            jfiles.put("file_list_array", jfiles_array);

            String filterVideo = jfiles.toString();
            if (filterVideo != "") {
                Log.d("TrimVideo", "==========" +filterVideo);
                // A negative result from the native merge counts as failure. Zero or any positive
                // value counts as success.
                if (merge(filterVideo, merge_out_path) < 0) {
                    return false;
                }
            }
            return true;

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void  deleteTempFile(ArrayList<String> list) {
        // The result of each deleteFile is ignored, so a path that cannot be deleted is skipped
        // and the loop continues.
        for (int i = 0;i < list.size(); i++) {
            this.deleteFile(list.get(i));
        }
    }
}
