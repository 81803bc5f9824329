/*
 * Sets up process-wide state at start-up: it fills AppConfig's device and version fields, opens a
 * preferences file named from AppConfig.userTag if none is open yet, starts the push SDK and
 * installs a crash handler for all threads. For any non-null throwable, that handler shows a toast
 * from one looper thread. From a second thread it waits two seconds, sets an alarm to relaunch the
 * welcome activity about 100 ms later and kills the process.
 */
package com.obsarex.licaiwu.config;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.obsarex.licaiwu.util.CommonUtils;

/**
 * Application主类，常量配置如文件配置等
 *
 **/
public class AppApplication extends Application {

   @Override
    public void onCreate()
    {
        super.onCreate();
        initConfig();
        
        // The file is opened only while prefs is still null, so one set earlier in this process is
        // kept. Its name is a fixed prefix plus userTag, which Java renders as "null" if userTag
        // is unset.
        if (AppConfig.prefs == null)
            AppConfig.prefs = this.getSharedPreferences("liaiwu"+AppConfig.userTag, MODE_PRIVATE);
        
        JPushInterface.init(this); 
        // createAppException is evaluated before the setter, so the handler's defaultHandler field
        // captures the previous default handler, not itself.
        Thread.setDefaultUncaughtExceptionHandler(createAppException());
    }

	
    public void initConfig(){
    	AppConfig.deviceId = CommonUtils.getDeviceId(this);
    	AppConfig.versionName = CommonUtils.getVersionInfo(this);
    	AppConfig.osVersion = CommonUtils.getOsVersion();
    	AppConfig.phoneModel = CommonUtils.getDeviceModel();
    	CommonUtils.updateNetworkType(this);
    }
    /**
     * 应用程序异常处理管理器
     *
     **/
    public class AppException extends java.lang.Exception implements java.lang.Thread.UncaughtExceptionHandler
    {
		private static final long serialVersionUID = -6262909398048670705L;
        // 异常提示文字
        private String message;
		//系统默认的异常处理（默认情况下，系统会终止当前的异常程序）
        private Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();//获取系统默认的UncaughtException处理器

        private AppException()
        {
        }
        
        /**
         * 创建检查异常
         * @param message
         * @param excp
         */
        public AppException(String message, Exception excp)
        {
              // The text goes only to Exception's own message; the message field stays null until
              // setMessage is called, and getMessage returns that field.
              super(message, excp);
        }
    
        //外部调用的提示处理方法
        public String getMessage()
        {
              return message;
        }

        public void setMessage(String message)
        {
              this.message = message;
        }
       
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {  
            // handleException returns false only for a null throwable, so only then does the
            // previous handler run, and only if there is one.
            if (!handleException(ex) && defaultHandler != null) {  
                defaultHandler.uncaughtException(thread, ex);  
            }
        }
        private boolean handleException(Throwable ex) {  
            if (ex == null) {  
                return false;  
            }
     
            // A toast needs a thread with a Looper, so this thread prepares one and then loops to
            // stay alive while the toast shows.
            new Thread(){  
                @Override  
                public void run() {  
                    Looper.prepare();
                    Toast.makeText(getApplicationContext(), "很抱歉，程序遭遇异常，即将重启！", Toast.LENGTH_SHORT).show();  
                    Looper.loop();
                }
                
            }.start();
            
            new Thread(){  
                @Override  
                public void run() {  
                    Looper.prepare(); 
                      try {
						// Gives the toast time to appear before the process is killed.
						sleep(2000);
					} catch (InterruptedException e) {

						e.printStackTrace();
					}
    				Intent intent = new Intent();
    	            intent.setClassName("com.renbevex.licaiwu", "com.obsarex.licaiwu.activity.WelcomeActivity");
    				PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
    				//退出程序
    				AlarmManager mgr = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
    				mgr.set(AlarmManager.RTC,System.currentTimeMillis()+100,restartIntent);// 100毫秒后重启应用
                    killProcess();
                    Looper.loop(); 
                }
                
            }.start();
            // Returns without waiting for either thread, so the crashing thread's handler call
            // ends at once.
            return true;  
        }
    
       
    }

  //获取APP异常崩溃处理对象
    public AppException createAppException()
    {
        return new AppException();
    }
    /**
     * 退出/杀死程序
     */
    public void killProcess(){
    	try{
    		//获取应用程序pid
    		int pid = android.os.Process.myPid();
    		//杀死指定pid的应用进程
    		android.os.Process.killProcess(pid);
    	}
    	catch(Exception e){
    	}
    }
}
