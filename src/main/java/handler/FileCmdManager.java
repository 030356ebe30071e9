package handler;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaScannerConnection;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import app.command.ActionTargetSet;
import app.command.Command;
import app.command.CommandParams;
import app.daemon.dispatch.AbstractTarget;
import app.daemon.dispatch.RootManager;

import com.cydalin.mobilego.daemon.cmd.impl.Action;
import com.cydalin.mobilego.daemon.cmd.target.TargetType;
import com.cydalin.mobilego.daemon.connection.FileChannel;
import com.cydalin.mobilego.daemon.target.ITarget;
import com.cydalin.mobilego.daemon.target.android.FileManager;
import com.cydalin.mobilego.daemon.target.android.ScreenWakeHelper;
import com.cydalin.mobilego.daemon.util.MediaFileUtil;
import com.cydalin.mobilego.daemon.util.NotEnoughSpaceException;

import logging.Logger2;
import received.ReceivedFileStore;
import batch.BatchCallback;
import service.FileOperator;
import app.file.FileTarget;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Send file data
 * 
 * 
 */
public class FileCmdManager extends AbstractTarget {
	Object lock = new Object();

	public FileCmdManager(Context context) {
		super(context);
	}
	private class FileChannelTask implements Runnable {
		private FileChannel channel;
		private CommandParams request;
		private Action action;
		private Command cmd;

		@Override
		public void run() {
			try {
				if (action == Action.write) {
					int i = 0;
					while (channel.isWriting()) {
						i++;
						if (i > 8) {
							throw new UnsupportedOperationException("port is writing");
						}
						try {
							Thread.sleep(1000);
						} catch (InterruptedException localInterruptedException1) {
						}
					}
				}
				Logger2.info(" before fc.startAccept() ");
				channel.acceptConnection();// wait for the host to connect
				Logger2.info(" after fc.startAccept() ");

				Intent intent = new Intent();
				intent.putExtra("com.mobilego.mobile.connection_state", 1);// Connected
				intent.setAction("com.mobilego.mobile.action.connect");
				context.sendBroadcast(intent);

				String extra = ((ActionTargetSet) cmd.getTarget()).getName();
				String progress = null;
				String end = null;
				if (extra != null) {
					CutParam param = CutParam.parse(extra);
					param.timeIndex = 0;
					param.timeCount = 2;
					progress = param.encode();
					param.timeIndex = 1;
					end = param.encode();
				}
				String path = request.getPath();
				switch (action) {
				case read:
					Logger2.debug("FileCmdManager::FcRunnable read file." + request.getPath());
					if (path.startsWith("content://")) {
						Uri uri = Uri.parse(request.getPath());
						ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver()
								.openFileDescriptor(uri, "r");
						long size = parcelFileDescriptor.getStatSize();
						if (size > 0L) {
							FileInputStream in = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
							sendProgress(cmd, getTargetType(), progress, size);
							long bytesSent = channel.readStream(path, in, size);
							if (bytesSent != size) {
								Logger2.error("FileCmdManager::FcRunnable read file failed: "
										+ request.getPath());
							}
							sendStatus(cmd, getTargetType(), end);
							return;
						}
					} else if (path.startsWith("file://")) {
						if (readFileUrl(path, progress, end))
							return;
						if (readFileUrl(URLDecoder.decode(path), progress, end))
							return;
					} else {
						File file = new File(path);
						long size = file.length();
						if (size > 0L) {
							sendProgress(cmd, getTargetType(), progress, size);
							long bytesSent = channel.readFile(path, size);
							if (bytesSent != size)
								Logger2.error("FileCmdManager::FcRunnable read file failed: "
										+ request.getPath());
							sendStatus(cmd, getTargetType(), end);
							return;
						}
					}
					break;
				case thumbnail:
					Logger2.debug("FileCmdManager::FcRunnable thumbnail file: " + request.getPath());
					ITarget.AddressRecord record = new ITarget.AddressRecord();
					record.mediaId = request.getMediaId();
					record.path = request.getPath();
					record.mediaType = request.getMediaType();
					record.height = request.getHeight();
					record.width = request.getWidth();
					byte[] imgData = null;
					try {
						imgData = cache.getFileTarget().createThumbnail(record);
					} catch (Exception e) {
						Logger2.error("FileCmdManager::FcRunnable thumbnail:" + e);
					}
					if ((imgData != null) && (imgData.length > 0)) {
						sendProgress(cmd, getTargetType(), progress, imgData.length);
						channel.upLoadBytes(imgData);
						sendStatus(cmd, getTargetType(), end);
						return;
					}
					break;
				case screenshot:
					if (RootManager.canRequestRoot()) {
						ScreenshotTask screenshotTask = new ScreenshotTask();
						screenshotTask.context = FileCmdManager.this.context;
						screenshotTask.channel = channel;
						screenshotTask.cmd = cmd;
						screenshotTask.run();
					} else {
						sendStatus(cmd, getTargetType(), end);
					}
					break;
				case write:
					Logger2.debug("FileCmdManager::FcRunnable write file: " + request.getPath());
					long sz = request.getOffset();
					FileOperator fileMgr = getFileManager();
					if (path.startsWith("content://")) {
						sendProgress(cmd, getTargetType(), progress, -1L);
						channel.writeUri(context, path, sz);
						sendStatus(cmd, getTargetType(), end);
						removeThread(path);
					} else if (fileMgr.hasEnoughSpace(path, sz)) {
						if (sz > 0L) {
							sendProgress(cmd, getTargetType(), progress, -1L);
							path = normalizePath(path);
							long bytes = channel.writeFile(path, sz);
							if (bytes != sz)
								Logger2.error("FileCmdManager::FcRunnable write file failed: "
										+ request.getPath());
							sendStatus(cmd, getTargetType(), end);
							removeThread(path);
						}
					} else {
						throw new NotEnoughSpaceException();
					}
					break;
				}
				sendProgress(cmd, getTargetType(), null, 0L);
			} catch (Exception e) {
				getDispatcher().sendException(cmd, e);
			} finally {
				channel.closeSocket();
			}
		}

		private boolean readFileUrl(String path, String progress, String end) {
			try {
				URL url = new URL(path);
				File f = new File(url.getPath());
				if (f.exists()) {
					long size = f.length();
					if (size > 0L) {
						FileInputStream in = new FileInputStream(f);
						sendProgress(cmd, getTargetType(), progress, size);
						long bytesSent = channel.readStream(path, in, size);
						if (bytesSent != size)
							Logger2.error("FileCmdManager::FcRunnable read file failed: "
									+ request.getPath());
						sendStatus(cmd, getTargetType(), end);
						return true;
					}
				}
			} catch (Exception e) {
			}
			return false;
		}
	}

	public class ScreenshotTask implements Runnable {
		public Context context;
		public FileChannel channel;
		public Command cmd;

		@Override
		public void run() {
			RootManager rootMgr = dispatcher.getRootManager();

			rootMgr.runRootCommand("chmod 777 " + context.getPackageCodePath());

			// the framebuffer can only be read after it is made accessible as root
			boolean result = rootMgr.runRootCommand("chmod 777 /dev/graphics/fb0");

			if (result == true) {
				DisplayMetrics display = new DisplayMetrics();
				Display disp = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
				disp.getMetrics(display);
				int height = display.heightPixels;
				int width = display.widthPixels;
				int format = disp.getPixelFormat();
				PixelFormat pixel = new PixelFormat();
				PixelFormat.getPixelFormatInfo(format, pixel);
				int len = height * width * pixel.bytesPerPixel;
				byte[] bytes = new byte[len];
				try {
					Thread.sleep(3000);
					sendProgress(cmd, getTargetType(), null, len);
					InputStream is = openDeviceStream("/dev/graphics/fb0");
					DataInputStream dis = new DataInputStream(is);
					dis.readFully(bytes);
					context.openFileOutput("screenshot", 3).write(bytes, 0, len);
					File local = context.getFileStreamPath("screenshot");
					channel.readFile(local.getAbsolutePath(), local.length());
					sendStatus(cmd, getTargetType(), null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	private class CopyTask implements java.lang.Runnable {
		public File source;
		public File target;
		public boolean deleteSource = false;
		public Command cmd;

		@Override
		public void run() {
			CutParam param = new CutParam();
			CutCallback callback = new CutCallback(cmd, param);
			try {
				long total = source.length();
				FileInputStream fis = new FileInputStream(source);
				FileOutputStream fos = new FileOutputStream(target);
				int blockSize = 1024 * 1024;
				byte[] buffer = new byte[blockSize];
				int size = 0;
				int index = 0;
				long copied = 0;

				if (source.length() == 0) {
					reportProgress(cmd, callback, 0, 1);
				}
				// progress is reported once per 4 MB
				int count = (int) (source.length() / (4L * 1024 * 1024));
				if ((source.length() % (4L * 1024 * 1024)) != 0)
					count++;

				while ((size = fis.read(buffer)) > 0) {
					copied += size;
					fos.write(buffer, 0, size);
					if (size < blockSize) {
						reportProgress(cmd, callback, count - 1, count);
						if (deleteSource)
							source.delete();
					} else {
						long progress = copied * 100 / total;
					}
					index++;
					if (index % 4 == 0) {
						reportProgress(cmd, callback, (index / 4) - 1, count);
					}
				}
				fis.close();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
				reportProgress(cmd, callback, 0, 0);
			}
		}
	}

	private int copyFile(String source, String target, Command cmd) {
		if ((source == null) || (target == null)) {
			return 1;
		}
		try {
			File s = new File(source);
			File t = new File(target);

			if (!s.exists()) {
				return 9;
			}
			if (t.exists()) {
				return 2;
			}

			if (!getFileManager().hasEnoughSpace(t.getAbsolutePath(), s.length())) {
				return 11;
			}
			if (!t.createNewFile()) {
				return 4;
			}
			CopyTask copyTask = new CopyTask();
			copyTask.cmd = cmd;
			copyTask.source = s;
			copyTask.target = t;
			copyTask.run();
		} catch (Exception e) {
			e.printStackTrace();
			return 4;
		}
		return 0;
	}

	private int moveFile(String source, String target, Command cmd) throws Exception {
		if ((source == null) || (target == null)) {
			return 1;
		}
		try {
			File s = new File(source);
			File t = new File(target);

			if (!s.exists()) {
				return 9;
			}
			if (t.exists()) {
				return 2;
			}

			if (!getFileManager().hasEnoughSpace(t.getAbsolutePath(), s.length())) {
				return 11;
			}
			if (!t.createNewFile()) {
				return 4;
			}
			if (s.renameTo(t)) {
				CutParam param = new CutParam();
				reportProgress(cmd, new CutCallback(cmd, param), 1, 1);
			} else {
				CopyTask copyTask = new CopyTask();
				copyTask.cmd = cmd;
				copyTask.source = s;
				copyTask.target = t;
				copyTask.deleteSource = true;
				copyTask.run();
			}
		} catch (Exception e) {
			throw e;
		}
		return 0;
	}

	private FileOperator getFileManager() {
		return cache.getFileOperator();
	}

	private void sendStatus(Command command, TargetType type, String flag) {
		if (flag == null)
			return;
		getDispatcher().sendResponse(command, type, flag, null, null);
	}

	private void reportProgress(Command command, BatchCallback bc, int index,
			int count) {
		bc.report(index, count, null);
	}

	private void sendProgress(Command command, TargetType type, String flag, long offset) {
		CommandParams param = null;
		if (offset >= 0) {
			param = new CommandParams();
			param.setOffset(String.valueOf(offset));
		}
		getDispatcher().sendResponse(command, type, flag, param, null);
	}

	private void sendMd5(Command command, String md5) {
		CommandParams param = new CommandParams();
		param.comment = md5;
		getDispatcher().sendResponse(command, null, null, param, null);
	}

	private void bindChannel(int port) throws IOException {
		FileChannel fc = getChannel(port);
		if (fc == null)
			return;
		fc.ensureListener();
	}

	private void unbindChannel(int port) throws IOException {
		if (channels != null) {
			FileChannel fc = channels.get(port);
			if (fc != null) {
				if (fc.isReading() || fc.isWriting())
					throw new UnsupportedOperationException("port is working°£");
				fc.close();
			}
		}
	}
	private String normalizePath(String path) {
		if (path == null)
			return null;
		return path;
	}
	private void startFileThread(Action action, Command cmd, CommandParams request) throws Exception {
		FileChannel channel = getChannel(request.getPort());
		Logger2.debug("FileCmdManager:operateFileChannelFile, create a thread to do action:" + action.toString());
		FileChannelTask fileTask = new FileChannelTask();
		fileTask.channel = channel;
		fileTask.action = action;
		fileTask.cmd = cmd;
		fileTask.request = request;
		Thread thread = new Thread(fileTask, "fileChannel");
		if (action == Action.write) {
			putThread(request.getPath(), thread);
		}
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	public void execute(Command command) throws Exception {
		FileOperator fileMgr = getFileManager();
		ActionTargetSet actionSet = (ActionTargetSet) command.getTarget();
		CommandParams request = actionSet.getParams();
		Action action = request.getAction();
		String path = request.getPath();
		String subFlag = request.getHasChild();
		String typeFilter = request.getOption();
		String categoryFilter = request.getSearchValue();
		String extra = actionSet.getName();

		path = normalizePath(path);

		Logger2.debug("FileCmdManager:reponseGet action: " + action.toString());

		switch (action) {
		case dir:
			boolean showSubFlag = false;
			if ((subFlag != null) && (subFlag.equals("1"))) {
				showSubFlag = true;
			}

			if (extra != null) {
				CutParam param = CutParam.parse(extra);
				if (param.getOneCount() > 0) {
					CutCallback flush = new CutCallback(command, param);
					if (typeFilter != null)
						fileMgr.getOptionFilesForCut(path, showSubFlag, typeFilter, flush);
					else
						fileMgr.getOptionFilesForCut(path, showSubFlag, "all", flush);
				} else {
					throw new RuntimeException("lose CutParam");
				}
			} else {
				FileTarget[] files = null;
				if (typeFilter != null) {
					files = fileMgr.getOptionFiles(path, showSubFlag, typeFilter);
				} else {
					files = fileMgr.getOptionFiles(path, showSubFlag, "all");
				}
				sendTargets(command, getTargetType(), files);
			}
			return;
		case search:
			if (extra != null) {
				CutParam param = CutParam.parse(extra);
				if (param.getOneCount() > 0) {
					CutCallback flush = new CutCallback(command, param);
					fileMgr.searchFile(path, categoryFilter, flush);
				} else {
					throw new RuntimeException("lose CutParam");
				}
			}
			return;
		case prop:
			FileTarget thisFile = fileMgr.getFileProp(path);
			sendTarget(command, getTargetType(), thisFile);
			return;
		case searchprop:
			FileTarget targetFile = fileMgr.getSearchFileProp(path);
			sendTarget(command, getTargetType(), targetFile);
			return;
		case md5:
			String md5 = fileMgr.getFileMd5(path);
			sendMd5(command, md5);
			return;
		case read:
		case screenshot:
		case thumbnail:
			Logger2.debug("FileCmdManager:reponseGet, " + action);
			startFileThread(action, command, request);
			return;
		}
	}

	@Override
	public TargetType getTargetType() {
		return TargetType.file;
	}

	@Override
	public void executeAction(Command command, ActionTargetSet actionSet, Action action) throws Exception {
		FileOperator fileMgr = getFileManager();
		CommandParams request = actionSet.getParams();
		String path = request.getPath();
		if (path == null) {
			if ((action != Action.bind) && (action != Action.unbind) && (action != Action.terminate)
					&& (action != Action.copy) && (action != Action.move) && (action != Action.revert)
					&& (action != Action.wipedata) && (action != Action.stopwipedata)) {
				throw new NullPointerException("path is null");
			}
		} else {
			path = normalizePath(path);
		}
		int errno = 0;
		String source = null;
		String target = null;

		FileTarget files = (FileTarget) actionSet.getFirstTarget();
		if (files != null) {
			source = files.getSourcePath();
			target = files.getTargetPath();
		}

		Logger2.debug("FileCmdManager:reponseSet action: " + action.toString());

		switch (action) {
		case create:
			errno = fileMgr.createFile(path, request.isDirectory());
			break;
		case del:
			errno = fileMgr.delFile(path);
			break;
		case rename:
			errno = fileMgr.renameFileTo(path, request.getNewName());
			break;
		case bind:
			bindChannel(request.getPort());
			break;
		case unbind:
			unbindChannel(request.getPort());
			break;
		case terminate:
			terminateFile(command, request.getAccessType(), path);
			break;
		case copy:
			errno = copyFile(source, target, command);
			break;
		case move:
			errno = moveFile(source, target, command);
			break;
		case revert:
			try {
				ScreenWakeHelper.wakeScreen();
				// play the notification sound
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				boolean screenOn = pm.isScreenOn();
				if (screenOn) {
					Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					Ringtone notificationSound = RingtoneManager.getRingtone(context, notification);
					notificationSound.play();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent intent = new Intent();
			intent.setAction("android.settings.PRIVACY_SETTINGS");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
			break;
		case wipedata:
			errno = fileMgr.wipeData();
			break;
		case stopwipedata:
			FileManager.IS_CLEAR_DATA = false;
			break;
		case updateid:
			errno = fileMgr.updateFileId(path, request.getUid());
			break;
		case write:
			startFileThread(action, command, request);
			return;

		case receivefile:
			Intent receiveIntent = new Intent();
			receiveIntent.setAction("com.cydalin.mobilego.receive.file");
			receiveIntent.putExtra("path", path);
			if (MediaFileUtil.isImageFile(path) || MediaFileUtil.isVideoFile(path)
					|| MediaFileUtil.isAudioFile(path)) {
				try {
					MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
				} catch (Exception e) {
					e.toString();
				}
			}
			ReceivedFileStore.getInstance(context).add(path);
			context.sendBroadcast(receiveIntent);
			break;
		}
		if (errno == 0) {
			sendEmptyResponse(command, getTargetType());
		} else {
			getDispatcher().sendError(command, errno, fileMgr.getErrorMsg(errno));
		}
	}
	private Hashtable<String, Thread> threads;
	public void putThread(String requestId, Thread thread) {
		synchronized (this.lock) {
			if (this.threads == null) {
				this.threads = new Hashtable<String, Thread>();
			}
			this.threads.put(requestId, thread);
		}
	}
	public Thread getThread(String requestId) {
		synchronized (this.lock) {
			if (this.threads == null || requestId == null) {
				return null;
			}
			return this.threads.get(requestId);
		}
	}
	public void removeThread(String requestId) {
		synchronized (this.lock) {
			this.threads.remove(requestId);
		}
	}
	protected void terminateFile(Command command, Action accessType, String path) throws Exception {
		if ((this.channels != null) && (this.channels.size() > 0)) {
			Logger2.debug("terminateFile, path: " + path);
			FileChannel fileChannel = null;
			Iterator<FileChannel> iterator = this.channels.values().iterator();
			while (iterator.hasNext()) {
				fileChannel = iterator.next();
				// without a path the first channel is taken
				if (path == null) {
					Logger2.warn("terminateFile,path is null");
					break;
				}

				String readPath = fileChannel.getReadPath();
				String writePath = fileChannel.getWritePath();
				if (((readPath != null) && (path.equalsIgnoreCase(readPath)))
						|| ((writePath != null) && (path.equalsIgnoreCase(writePath)))) {
					break;
				}

				fileChannel = null;
			}

			if (fileChannel == null) {
				Logger2.error("terminateFile, file channel is not found for this file.");
				throw new IOException("Not current file.");
			}

			Thread thread = getThread(path);
			switch (accessType) {
			case read:
				if (fileChannel.isReading()) {
					fileChannel.stopRead();
				}
				break;
			case write:
				if (fileChannel.isWriting()) {
					fileChannel.stopWrite();
				}
				break;
			case thumbnail:
				break;
			}

			try {
				if (thread != null) {
					Logger2.debug("terminateFile, join thread.");
					thread.join();
				}
				removeThread(path);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void close() {
		if (channels != null) {
			Iterator<FileChannel> i = channels.values().iterator();
			while (i.hasNext()) {
				try {
					i.next().close();
				} catch (IOException e) {
				}
			}
			channels = null;
		}
	}

	private Hashtable<Integer, FileChannel> channels;

	public FileChannel getChannel(int port) {
		if (channels != null) {
			FileChannel fc = channels.get(port);
			if (fc != null) {
				return fc;
			}
		} else {
			channels = new Hashtable<Integer, FileChannel>();
		}
		FileChannel fc = new FileChannel(port);
		channels.put(port, fc);
		return fc;
	}

	public InputStream openDeviceStream(String path) throws FileNotFoundException {
		return new FileInputStream(new File(path));
	}
}
