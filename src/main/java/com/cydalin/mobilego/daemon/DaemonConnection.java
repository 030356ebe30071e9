/*
 * Binds one accepted TcpSocket to a CommandDispatcher and a CmdChannel built around it. open
 * installs the dispatcher callbacks and then starts the channel. Session callbacks record the
 * connect mode and start a channel session, and responses go back out through the channel. When
 * the dispatcher ends the session or the channel closes, close shuts both down. The owning server
 * hears of session starts and ends through SessionListener, which DaemonServer sets before calling
 * open.
 */
package com.cydalin.mobilego.daemon;

import android.content.Context;

import com.cydalin.mobilego.TcpSocket;
import com.cydalin.mobilego.daemon.connection.CmdChannel;
import com.cydalin.mobilego.daemon.converter.bean.SessionJson;

import app.command.Command;
import app.daemon.dispatch.CommandDispatcher;

import logging.Logger2;

public class DaemonConnection {
	private Context context;
	private CommandDispatcher sessionManager;
	private CmdChannel connection;
	private MobileHubGlobal.ConnectModeType connectMode = MobileHubGlobal.ConnectModeType.unknown;



	interface SessionListener{

		void onSessionEnd(DaemonConnection connection);
		void onStart(String conMode);
	}
	private SessionListener server;


	public DaemonConnection(Context mContext){
		
		context = mContext;
		sessionManager = new CommandDispatcher(context);
		connection = new CmdChannel(sessionManager);

	}
	
	public void close()
	{
		Logger2.info("MobileHubDaemonConnection::close");

		if (connection!=null){
			connection.stopConnection();
		}


		if (sessionManager!=null){
			sessionManager.close();

		}
	}
	public int open(TcpSocket socket) {

			// Targets and callbacks are set up before startConnection, so the dispatcher is ready
			// once the channel is running.
			sessionManager.initTargets();
			sessionManager.setListener(new CommandDispatcher.Listener() {

				public void onSessionEnd() {
					Logger2.debug("MobileHubDaemonConnection,onEndSession");
					close();

				}

				public void onSession(SessionJson sessionJson) {
					// An unrecognised mode string becomes unknown; the mode is stored before
					// startSession, so it stays recorded even if the start fails.
					connectMode = MobileHubGlobal.ConnectModeType.valueOfIgnoreCase(sessionJson.session.connectmode);

					int ret = connection.startSession(sessionJson);
					// On failure the result is only logged: the server is not told, so no
					// connected broadcast or wake lock follows.
					if (ret < 0) {
						Logger2.error("MobileHubDaemon::init, startSession() failed. ");
					} else {
						if (server != null){
							server.onStart(sessionJson.session.connectmode);
						}

					}
				}

				// Older clients send the mode as a plain string, and the session is started with
				// beginSession instead of startSession.
				@Override
				public void onLegacySession(String connectMode_, String ConnectType_) {
					connectMode = MobileHubGlobal.ConnectModeType.valueOfIgnoreCase(connectMode_);
					int ret = connection.beginSession();
					if (ret < 0) {
						Logger2.error("MobileHubDaemon::init, startSession() failed. ");
					} else {
						if (server != null){
							server.onStart(connectMode_);
						}
					}
				}

				@Override
				public void onResponse(Command rpcRsp) {
					connection.sendCommand(rpcRsp);
				}
			});


			// When the channel closes, both parts are shut down first, and then the server is told
			// so it can drop this connection from its list.
			int ret = connection.startConnection(socket, new CmdChannel.CloseListener() {
				@Override
				public void onClosed() {
					close();
					if (server!=null){
						server.onSessionEnd(DaemonConnection.this);
					}
				}
			});
			// DaemonServer treats 0 as success and closes the connection on any other value.
			return ret;

	}

	void setServer(SessionListener mServer){
		server = mServer;
	}

	public MobileHubGlobal.ConnectModeType getConnectMode(){
		return connectMode;
	}
	
	public boolean isConnected(){
		return connection != null && connection.isRunning();
	}

}
