/*
 * Checks a server for a newer build of the installed app, offers it in a dialog, downloads the
 * package and hands it to the system installer. The constructor reads the package name and version
 * name once; checkUpdate sends them with the saved language setting to the update endpoint, and a
 * non-empty "url" in the reply is kept in _downUrl for downLoadApk. downLoadApk downloads on a
 * worker thread through getFileFromServer, compares the archive's package name and signing
 * certificates with the installed app in matchesInstalledPackage, and only then calls installApk,
 * which finishes the activities and launches the installer.
 */
package com.cy.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.cy.garbagecleanup_ce.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class Update {
	private String _downUrl;
	private String _versionName;
	private String _pkName;
	private boolean _showNotNewest;
	private Context _context;
	private Activity _parent;
	private ProgressDialog loading;
	/**
	 * Used as the language when no "language" preference has been saved.
	 */
	public final String LANGUAGE_DEFAULT="zh-cn";
	public final String Store="";
	
	/**
	 * If the package lookup throws, the exception is swallowed and _versionName stays null, so the
	 * query string later carries the text "null" as the version.
	 */
	public Update(Context context,Activity parent){
		this._context=context;
		this._parent=parent;
		try{
			this._pkName=this._context.getPackageName();
			PackageInfo pinfo = _context.getPackageManager().getPackageInfo(this._pkName, 0);  
			this._versionName=pinfo.versionName;
		}catch(Exception e){}
	}
	
	public void checkUpdate(){
		this.checkUpdate(true);
	}
	
	/**
	 * When showNotNewest is true the spinner is shown and a dialog also appears when no update
	 * exists or the request fails; when false the check is silent unless an update is offered.
	 */
	public void checkUpdate(boolean showNotNewest){
		this._showNotNewest=showNotNewest;
		loading =new ProgressDialog(this._context);
		loading.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
		if(showNotNewest){
			loading.setMessage(this._context.getText(R.string.update_dialog_newest_check));
			loading.show();
		}
		
		//取得当前语言
		String nowLanguage=PreferenceManager.getDefaultSharedPreferences(this._context).getString("language", LANGUAGE_DEFAULT);
		// The query sends package name, version name, language and store so the server can decide
		// whether to offer a newer package.
		String url="http://203.0.113.10/Update.aspx?package="+_pkName+"&version="+_versionName+"&language="+nowLanguage+"&store="+this.Store;
		// The first callback handles the reply; the second one shows the error message instead.
		WebClient.ajax(url, new ICallBack() {
			
			@Override
			public void result(Json json) {
				loading.hide();
				_downUrl=json.getString("url");
				
				// An empty "url" in the reply means no newer version is offered.
				if(_downUrl.length()>0){
					 new AlertDialog.Builder(_context)
					 .setTitle(_context.getString(R.string.update_dialog_title))
					 .setMessage(json.getString("message"))
					 .setPositiveButton(_context.getString(R.string.update_dialog_yes), new DialogInterface.OnClickListener() {
					 public void onClick(DialogInterface arg0, int arg1) {
						 // downLoadApk reads _downUrl, which was set from this same reply just
						 // above.
						 downLoadApk();	  
					 }
					 })
					 .setNegativeButton(_context.getString(R.string.update_dialog_no), new DialogInterface.OnClickListener() {
					 public void onClick(DialogInterface arg0, int arg1) {
						}
					 }).show();		
				}else{
					if(_showNotNewest){//当前已是最新版本
						 new AlertDialog.Builder(_context)
						 .setTitle(_context.getString(R.string.update_dialog_newest_title))
						 .setMessage(_context.getString(R.string.update_dialog_newest_message))
						 .setPositiveButton(_context.getString(R.string.update_dialog_newest_ok), null)
						 .show();
					}
				}
			}
		}, new ICallBack(){

			@Override
			public void result(Json json) {
				if(_showNotNewest){
					 new AlertDialog.Builder(_context)
					 .setTitle(_context.getString(R.string.update_dialog_newest_title))
					 .setMessage(_context.getString(R.string.update_dialog_newest_error))
					 .setPositiveButton(_context.getString(R.string.update_dialog_newest_ok), null)
					 .show();
					loading.hide();
				}
			}
			
		});
	}
	
	
	
	/**
	 * Returns null when external storage is not mounted; otherwise streams the response into a
	 * fixed file in the external storage root, overwriting any earlier download.
	 */
	public File getFileFromServer(String path, ProgressDialog pd) throws Exception {
		        //如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
		            URL url = new URL(path);
		            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		            conn.setConnectTimeout(5000);
		            //获取到文件的大小 
		            pd.setMax(conn.getContentLength());
		            InputStream is = conn.getInputStream();
		            File file = new File(Environment.getExternalStorageDirectory(), "updata.apk");
		            FileOutputStream fos = new FileOutputStream(file);
		            BufferedInputStream bis = new BufferedInputStream(is);
		            byte[] buffer = new byte[1024];
		            int len;
		            int total = 0; 
		            // Reads in 1024-byte chunks and reports the running byte total, e.g. a
		            // 2500-byte body gives progress 1024, 2048, then 2500.
		            while ((len = bis.read(buffer)) != -1) {
		                fos.write(buffer, 0, len);
		                total += len;
		                //获取当前下载量
		                pd.setProgress(total);
		            }
		            fos.close();
		            bis.close();
		            is.close();
		            return file;
		        } else {
		            return null;
		        }
    }
	
	 protected void downLoadApk() {  
      final ProgressDialog pd;    //进度条对话框  
      pd = new  ProgressDialog(this._context);  
      pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); 
      pd.setMessage("正在下载更新");  
      pd.show();  
      // Network and file work run off the main thread, so the dialogs below must go through
      // runOnUiThread.
      new Thread() {  
          @Override  
          public void run() {  
              try {  
                  File file = getFileFromServer(_downUrl, pd);  
                  sleep(3000);  
                  // A package that does not match the installed app is deleted and the dialog
                  // closed without any message.
                  if (file != null && !matchesInstalledPackage(file)) {
                      file.delete();
                      pd.dismiss();
                      return;
                  }
                  installApk(file);  
                  pd.dismiss(); //结束掉进度条对话框  
              } catch (Exception e) {  
                  // 下载或安装失败：关闭进度条并提示
                  pd.dismiss();
                  ((Activity) _context).runOnUiThread(new Runnable() {
                      public void run() {
                          new AlertDialog.Builder(_context)
                          .setTitle(_context.getString(R.string.update_dialog_newest_title))
                          .setMessage(_context.getString(R.string.update_dialog_newest_error))
                          .setPositiveButton(_context.getString(R.string.update_dialog_newest_ok), null)
                          .show();
                      }
                  });
              }  
          }}.start();  
  }  
  
  /**
   * Returns false when the archive cannot be parsed, has no signatures, names another package, or
   * any lookup throws; otherwise the result depends only on the signature sets.
   */
  private boolean matchesInstalledPackage(File file) {
      try {
          PackageManager pm = this._context.getPackageManager();
          PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
          PackageInfo installed = pm.getPackageInfo(this._pkName, PackageManager.GET_SIGNATURES);
          if (archive == null || archive.signatures == null || archive.signatures.length == 0
                  || installed.signatures == null || !this._pkName.equals(archive.packageName)) {
              return false;
          }
          // Set comparison ignores order and duplicates: archive {A} against installed {A} is
          // true, {A,B} against {A} is false.
          return new HashSet<Signature>(Arrays.asList(archive.signatures))
                  .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
      } catch (Exception e) {
          return false;
      }
  }

	//安装apk  
  protected void installApk(File file) {  
      // ACTION_VIEW with the package-archive MIME type opens the system installer for the file.
      Intent intent = new Intent();  
      //执行动作  
      intent.setAction(Intent.ACTION_VIEW);  
      //执行的数据类型  
      intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");  
      ((Activity) this._context).finish();//结束掉当前的activity  
      // With a parent activity, the parent is finished and then used to start the installer;
      // otherwise the context activity, already finished above, starts it.
      if(this._parent!=null){
    	  this._parent.finish();
    	  this._parent.startActivity(intent); 
      }else{
    	  ((Activity) this._context).startActivity(intent);  
      }
      
  }  	  

}
