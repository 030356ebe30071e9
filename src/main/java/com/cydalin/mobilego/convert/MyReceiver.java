/*
 * Handles the com.android.mgc.FETCH_PATH broadcast by reading the path config at confPath, passing
 * it through CommonUtils.decodeContent and parsing it into a UrlPathBean. Each entry without a
 * convert path gets one by resolving its origin path as a Uri with CommonUtils.getFilePath. After
 * the last entry, the collected pairs are written back over the config as plain Gson JSON and a
 * file is created at backupPath. Entries that fail are logged and dropped. A failure outside the
 * loop also creates the backupPath file.
 */
package com.cydalin.mobilego.convert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.cydalin.mobilego.convert.bean.PathBean;
import com.cydalin.mobilego.convert.bean.UrlPathBean;

import utils.CommonUtils;
import utils.FileUtils;
import utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class MyReceiver extends BroadcastReceiver {
    /**
     * These three fixed paths sit on external storage; the other two are only ever created, never
     * read here.
     */
    private String confPath = "/sdcard/.mgc/conpath.json";
    private String backupPath = "/sdcard/.mgc/2";
    private String cachePath = "/sdcard/.mgc/1";
    private List<PathBean> pathList;

    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        if (intent != null) {
            if ("com.android.mgc.FETCH_PATH".equals(intent.getAction())) {
                try {
                    // With no config file the receiver returns before creating any file.
                    if (!CommonUtils.fileExists(confPath)) {
                        return;
                    }
                    // Created before any reading or parsing, so its presence shows only that a
                    // config existed.
                    FileUtils.createFile(cachePath);
                    String pathJson = CommonUtils.readFile(confPath);
                    pathJson = CommonUtils.decodeContent(pathJson);
                    UrlPathBean urlPathBeans = GsonUtils.fromJson(pathJson, UrlPathBean.class);
                    new StringBuilder().append("onReceive: ").append(urlPathBeans).append("--url size:")
                            .append(urlPathBeans.getLines().size());
                    if (!CommonUtils.isEmpty(urlPathBeans.getLines())) {
                        pathList = new ArrayList<>();
                        for (int j = 0; j < urlPathBeans.getLines().size(); j++) {
                            try {
                                // Null entries add nothing to pathList, but the loop still reaches
                                // the write step for their index.
                                if (urlPathBeans.getLines().get(j) == null) {
                                } else {
                                    if (TextUtils.isEmpty(urlPathBeans.getLines().get(j).getConvert_path())) {
                                        // The origin path is parsed as a Uri and resolved against
                                        // the context to obtain the convert path.
                                        String convertPath = CommonUtils.getFilePath(context, Uri.parse(urlPathBeans.getLines().get(j).getOrigin_path()));
                                        pathList.add(new PathBean(urlPathBeans.getLines().get(j).getOrigin_path(), convertPath));
                                    } else {
                                        pathList.add(new PathBean(urlPathBeans.getLines().get(j).getOrigin_path(), urlPathBeans.getLines().get(j).getConvert_path()));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // The write runs inside the loop on the last index, in its own
                                // try, so it still happens when that last entry threw. For
                                // example, with three entries where the second fails, two pairs
                                // are written at j == 2.
                                if (j == urlPathBeans.getLines().size() - 1) {
                                    // If every entry was null or failed, the config is left as it
                                    // was and no backupPath file is made.
                                    if (!CommonUtils.isEmpty(pathList)) {
                                        Gson gson = new Gson();
                                        String json = gson.toJson(new UrlPathBean(pathList));
                                        // The old config is deleted first so the new JSON replaces
                                        // it rather than adding to it.
                                        FileUtils.deleteFile(confPath);
                                        CommonUtils.writeFile(json, confPath);
                                        FileUtils.createFile(backupPath);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                } catch (Exception e) {
                    // Covers read, decode and parse failures, including a null lines list, which
                    // throws at its first size() call.
                    FileUtils.createFile(backupPath);
                    e.printStackTrace();
                }
            }
        }
    }

}
