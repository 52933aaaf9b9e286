/*
 * Installs an APK whose content URI and MIME type arrive as the "uri" and "contentType" extras. On
 * Android O and later it first checks the unknown-sources install permission; if that is missing,
 * a dialog sends the user to the system settings and the check runs again when that screen returns
 * with request code 1202. Once allowed, the URI is resolved to a file path, re-wrapped as a
 * FileProvider URI on N and later, and handed to an ACTION_VIEW installer intent. The activity
 * then finishes itself.
 */
package com.quaviro.sdk.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.quaviro.sdk.inner.mediastore.MediaStoreHelper;
import com.quaviro.sdk.util.LogUtil;
import com.quaviro.sdk.inner.util.ToastUtil;

import java.io.File;

/**
 * 安装apk
 */
public class BingoInstallApkActivity extends AppCompatActivity {

	private Uri contentUri;
	private String contentType;
	private AlertDialog installDialog;

	/**
	 * Runs from onCreate and again after the settings screen, so a user who returns without
	 * granting the permission sees the dialog again; before O no runtime check exists.
	 */
	private void startInstall() {
		LogUtil.i("开始安装...");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			boolean canInstall = getPackageManager().canRequestPackageInstalls();
			if (!canInstall) {
				// 没有安装权限
				LogUtil.i("没有安装权限");
				showPermissionDialog();
			} else {
				launchInstaller(contentUri, contentType);
			}
		} else {
			launchInstaller(contentUri, contentType);
		}
	}

	/**
	 * 展示安装权限的弹框
	 */
	private void showPermissionDialog() {
		installDialog = new AlertDialog.Builder(this)
				.setMessage("安装应用需要打开未知来源应用安装权限,请到设置中开启")
				.setPositiveButton("授权", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//去授权
						Uri packageURI = Uri.parse("package:" + getPackageName());
						Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
						// Request code 1202 is the one onActivityResult matches to re-run
						// startInstall.
						startActivityForResult(intent, 1202);
						installDialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//点击取消
						BingoInstallApkActivity.this.finish();
					}
				}).create();
		installDialog.show();
	}

	/**
	 * 唤起安装
	 */
	private void launchInstaller(Uri uri, String contentType) {
		// A null intent means the file could not be resolved or wrapped.
		Intent intent = buildInstallIntent(uri, contentType);
		if (intent == null) {
			LogUtil.i("安装intent为空");
			ToastUtil.showShortToast(this, "安装出错");
			finish();
			return;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}

	/**
	 * 构建安装的intent
	 */
	private Intent buildInstallIntent(Uri contentUri, String contentType) {
		Context appCtx = this.getApplicationContext();

		// If no path is found, new File(null) throws a NullPointerException, which the catch below
		// turns into a null intent.
		String filePath = MediaStoreHelper.getFilePathFromUri(this, contentUri);
		LogUtil.i("真实路径: " + filePath);
		try {
			File file = new File(filePath);
			String packageName = appCtx.getPackageName();
			// For package "com.example.game" the authority is
			// "com.example.game.BingoFileProvider"; FileProvider throws unless a provider with
			// that authority is configured.
			String authority = new StringBuilder(packageName).append(".").append("BingoFileProvider").toString();
			Uri cntUri = Uri.fromFile(file);
			// 7.0以上的处理
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				cntUri = FileProvider.getUriForFile(appCtx, authority, file);
			}
			// 适配intent
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
			install.setDataAndType(cntUri, contentType);
			return install;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// A missing "uri" extra makes Uri.parse throw, which the catch turns into finish().
			contentUri = Uri.parse(getIntent().getStringExtra("uri"));
			contentType = getIntent().getStringExtra("contentType");
			if (contentUri == null) {
				finish();
			}
			startInstall();
		} catch (Exception e) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.i("onActivityResult: " + requestCode + "\t" + resultCode);
		// resultCode is not checked because startInstall re-reads the permission itself.
		if (requestCode == 1202) {
			startInstall();
		}
	}
}
