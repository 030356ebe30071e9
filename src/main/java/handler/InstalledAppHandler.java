package handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.cydalin.mobilego.daemon.cmd.impl.Action;
import com.cydalin.mobilego.daemon.cmd.target.TargetType;
import com.cydalin.mobilego.daemon.target.AppTarget;
import com.cydalin.mobilego.daemon.target.ITarget;
import com.cydalin.mobilego.daemon.target.ITarget.TInstalledAppInfo;
import com.cydalin.mobilego.daemon.target.android.ScreenWakeHelper;

import app.command.ActionTargetSet;
import app.command.Command;
import app.command.CommandParams;
import app.daemon.dispatch.AbstractTarget;
import process.ProcessManager;
import logging.Logger2;
import system.SystemProps;

public class InstalledAppHandler extends AbstractTarget {

    private BroadcastReceiver receiver = null;

    public InstalledAppHandler(Context context) {
        super(context);
        this.receiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
                TInstalledAppInfo changedApp;
                String appPackage = intent.getDataString();
                if (appPackage != null) {
                    changedApp = new ITarget.TInstalledAppInfo();
                    changedApp.packageName = appPackage.substring(appPackage.lastIndexOf(':') + 1);
                    if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {
                        changedApp.added = true;
                        try {
                            getDispatcher().sendTarget(null, TargetType.packageadd, changedApp, null);
                        } catch (Exception e) {
                        }
                    } else if ("android.intent.action.PACKAGE_REMOVED".equals(intent.getAction())) {
                        changedApp.added = false;
                        try {
                            getDispatcher().sendTarget(null, TargetType.packageremove, changedApp, null);
                        } catch (Exception e2) {
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addAction("android.intent.action.PACKAGE_REMOVED");
        filter.addDataScheme("package");
        context.registerReceiver(this.receiver, filter);
    }

    public void execute(Command cmd) throws Exception {
        AppTarget manager = getManager();
        ActionTargetSet ts = (ActionTargetSet) cmd.getTarget();
        CommandParams params = ts.getParams();
        TInstalledAppInfo item = (TInstalledAppInfo) ts.getFirstTarget();
        Action action = params == null ? null : params.getAction();
        if (action == Action.length) {
            ITarget.MediaCount c = manager.getInstalledAppStats(true);
            sendSizeResponse(cmd, getTargetType(), c.count, c.size);
            return;
        }
        String paths;
        if (action == Action.prop) {
            boolean result = manager.isInstallFromUnknownAllowed(true);
            if (!result) {
                ScreenWakeHelper.wakeScreen();
            }
            replyProp(cmd, result);
            return;
        }
        if(action == Action.exist){
            boolean exists = manager.isPackageInstalled(item.packageName);
            replyExist(cmd, exists);
            return;
        }else if (action == Action.smsapp) {
            TInstalledAppInfo app = manager.getDefaultSmsApp();
            sendTarget(cmd, getTargetType(), app);
            return;
        } else if (action == Action.runningapp) {
            TInstalledAppInfo app = manager.getRunningApp();
            sendTarget(cmd, getTargetType(), app);
            return;
        } else if (action == Action.bootapp) {
            TInstalledAppInfo[] apps = manager.getBootReceiverApps();
            sendTargets(cmd, getTargetType(), apps);
            return;
        } else if (action == Action.cacheapp) {
            TInstalledAppInfo[] cacheApps = manager.getAppsWithSize();
            sendTargets(cmd, getTargetType(), cacheApps);
            return;
        } else if (action == Action.browserhistory) {
            replyBrowserHistory(cmd, String.valueOf(manager.getBookmarkCount()));
            return;
        } else if (action == Action.process) {
            ProcessManager pm = ProcessManager.getInstance(context);
            paths = pm.getRunningProcesses();
            replyProcess(cmd, paths);
            return;
        } else if (action == Action.killprocess) {
            ProcessManager pm = ProcessManager.getInstance(context);
            paths = pm.killProcesses();
            replyProcess(cmd, paths);
            return;
        } else if (action == Action.browser) {
            TInstalledAppInfo[] browsers = manager.getBrowserApps();
            sendTargets(cmd, getTargetType(), browsers);
            return;
        }
        if (ts.getTargets() == null ||
                ts.getTargets().length <= 0) {

            boolean showSystemApps;
            if (params == null) {
                showSystemApps = false;
            } else {
                showSystemApps = params.isSystem();
            }

            String cmdText = ts.getName();
            if (cmdText != null) {
                CutParam param = CutParam.parse(cmdText);
                if (param.getOneCount() > 0) {
                    manager.listInstalledApps(showSystemApps, new CutCallback(cmd, param));
                } else {
                    throw new RuntimeException("lose CutParam");
                }
            } else {
                TInstalledAppInfo[] allApps = manager.getInstalledApps(showSystemApps);
                sendTargets(cmd, getTargetType(), allApps);
            }

        } else if (action == Action.thumbnail) {
            item = manager.loadAppIcon((TInstalledAppInfo) ts.getFirstTarget());
            sendTarget(cmd, getTargetType(), item);
        } else {
            item = manager.getAppInfo((TInstalledAppInfo) ts.getFirstTarget(), true);
            sendTarget(cmd, getTargetType(), item);
        }
    }

    /**
     * @功能:关闭时清理监听器
     */
    public void close() {
        if (this.receiver != null) {
            this.context.unregisterReceiver(this.receiver);
            this.receiver = null;
        }
        super.close();
    }

    public void executeAction(Command cmd, ActionTargetSet ts, Action action) throws Exception {
        int ret = 0;
        AppTarget manager = getManager();
        TInstalledAppInfo item = (TInstalledAppInfo) ts.getFirstTarget();

        // if target is null and action is not cacheapp or browserhistory, throw exception
        if (item == null
                && action != Action.cacheapp
                && action != Action.browserhistory) {
            throw new NullPointerException();
        }

        int actId = 0;
        if (action != Action.cacheapp
                && action != Action.browserhistory
                && item.location != null) {
            actId = Integer.valueOf(item.location);
        }

        switch (action) {
            case add:
            case update:
                ret = manager.installApk(item.sourceDir, actId);
                if (ret < 0) {
                    Logger2.error("InstalledAppInfoCmd:reponseSet add/update failed.");
                }
                break;
            case remove:
                ret = manager.uninstallApp(item.packageName);
                if (ret < 0) {
                    Logger2.error("InstalledAppInfoCmd:reponseSet remove failed.");
                }
                break;
            case kill:
                manager.killProcess(item.packageName);
                break;
            case app2sd:
                ret = manager.moveAppToSdCard(item.packageName);
                if (ret < 0) {
                    Logger2.error("InstalledAppInfoCmd:reponseSet app2sd failed.");
                }
                break;
            case cacheapp:
                ret = manager.freeStorage();
                break;
            case smsapp:
                ScreenWakeHelper.wakeScreen();
                String deviceModel = android.os.Build.MODEL;
                Logger2.info("model:"+deviceModel+" MIUI_VERSION:"+ new SystemProps().get("ro.miui.ui.version.name")+" MIUI_VERSION_NAME:"+new SystemProps().get("ro.build.version.incremental"));
                String miuiVersionName = new SystemProps().get("ro.build.version.incremental");
                if ( "mi 10".equalsIgnoreCase(deviceModel.toLowerCase())
                        && !TextUtils.isEmpty(miuiVersionName)
                        && miuiVersionName.contains("QJBCNXM")) {
                    ret =1;
            }else {
                    ret = manager.setDefaultSmsApp(item.packageName);
                }
                break;
            case appjump:
                ret = manager.launchApp(item.packageName);
                break;
            case clearappdata:
                ret = manager.clearAppData(item.packageName);
                break;
            case bootapp:
                ret = manager.disableBootReceivers(item.packageName);
                break;
            case browserhistory:
                ret = manager.clearBrowserBookmarks();
                break;
            default:
                ret = -1;
                break;
        }
        if (ret != 0) {
            getDispatcher().sendError(cmd, ret, manager.getErrorMsg(ret));
        } else {
            sendEmptyResponse(cmd, getTargetType());
        }
    }

    protected void replyProp(Command cmd, boolean prop) {
        CommandParams params = new CommandParams();
        params.setText(String.valueOf(prop));
        getDispatcher().sendResponse(cmd, null, null, params, null);
    }

    protected void replyExist(Command cmd, boolean exist) {
        CommandParams params = new CommandParams();
        params.setContent(String.valueOf(exist));
        getDispatcher().sendResponse(cmd, null, null, params, null);
    }

    protected void replyBrowserHistory(Command cmd, String limit) {
        CommandParams params = new CommandParams();
        params.setLimit(limit);
        getDispatcher().sendResponse(cmd, null, null, params, null);
    }

    protected void replyProcess(Command cmd, String size) {
        CommandParams params = new CommandParams();
        params.setSize(size);
        getDispatcher().sendResponse(cmd, null, null, params, null);
    }

    private AppTarget getManager() {
        return cache.getAppTarget();
    }

    @Override
    public TargetType getTargetType() {
        return TargetType.installedappinfo;
    }

}
