/*
 * Process-wide setup: keeps the application context in a static field and initializes OkGo,
 * UIHandler, SharedPrefLoader and the JPush SDK once at process start. It also hands out one
 * shared video cache proxy, created on first request.
 */
package com.welsalia.trip.act;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.danikula.videocache.HttpProxyCacheServer;
import com.talnetor.androidutils.utils.SharedPrefLoader;
import com.talnetor.androidutils.utils.UIHandler;
import com.lzy.okgo.OkGo;

public class TalneTorApplication extends MultiDexApplication {

	private static Context appContext;

	private HttpProxyCacheServer proxy;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		initLibraries();
        UIHandler.init();
        SharedPrefLoader.init(this);
        JPushInterface.setDebugMode(false); 	//正式版的时候设置false，关闭调试
        JPushInterface.init(this); 

	}


	private void initLibraries() {
		OkGo.init(this);             //必须调用初始化
		// Connections time out after 3000 ms; reads and writes after 60,000 ms.
		OkGo.getInstance().setConnectTimeout(3000).setReadTimeOut(60 * 1000).setWriteTimeOut(60 * 1000);
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static HttpProxyCacheServer getProxy() {

		// The cast holds because appContext is this application's context, which is set in
		// onCreate before any caller can ask for the proxy. The proxy is created on the first call
		// and reused afterwards.
		TalneTorApplication app = (TalneTorApplication) getAppContext();
		if(app.proxy == null){
			app.proxy = app.newProxy();
		}
		return app.proxy;
	}

	private HttpProxyCacheServer newProxy() {
		return new HttpProxyCacheServer(this);
	}



	
}
