/*
 * Sets up the action button of a game cell: if one of the game's known packages is installed, the
 * button launches it, and otherwise it becomes a download button that opens a store page. The
 * three typed overloads only take the gameCode and pass it to the String version. That version
 * looks up the game through Dashboard.getGame and gets its candidate packages from
 * Constants.getPackageName. It hides the button when the game is unknown or has no download
 * entries. Every click handler does nothing while LoadingDialog reports its popup as showing.
 */
package net.zalvovan.m.platform.dashboard.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.platform.dashboard.Constants;
import net.zalvovan.m.platform.dashboard.Dashboard;
import net.zalvovan.m.platform.dashboard.layout.TypeG_Wrapper;
import net.zalvovan.m.platform.network.data.buddy.BuddyGame;
import net.zalvovan.m.platform.network.data.gamemaster.GameDownload;
import net.zalvovan.m.platform.network.data.gamemaster.GameDownloadList;
import net.zalvovan.m.platform.network.data.gamemaster.GameMaster;
import net.zalvovan.m.platform.network.data.gamemaster.GamePlayHistory;

public class GameButtonUtility {
	/**
	 * Reads game.gameCode directly, so a null game throws NullPointerException before any lookup.
	 */
	public static void setButton(final Activity activity, final GamePlayHistory game, final TypeG_Wrapper wrapper) {
		setButton(activity, game.gameCode, wrapper);
	}
	
	public static void setButton(final Activity activity, final GameMaster game, final TypeG_Wrapper wrapper) {
		setButton(activity, game.gameCode, wrapper);	
	}
	
	public static void setButton(final Activity activity, final BuddyGame game, final TypeG_Wrapper wrapper) {
		setButton(activity, game.gameCode, wrapper);
	}
	
	public static void setButton(final Activity activity, String gameCode, final TypeG_Wrapper wrapper) {
		/* Set Texts */
		Boolean found = false;
		String foundPackageName = null;
		// A null result sends control to the final else, which only hides the button.
		GameMaster game = Dashboard.getGame(gameCode);
		// The labels are read once here and kept as finals so the click listeners created below
		// can capture them.
		final String confirm = activity.getString(Resources.getResIdByName(activity, "string", "nm_confirm"));
		final String download = activity.getString(Resources.getResIdByName(activity, "string", "nm_download"));
		final String gameStart = activity.getString(Resources.getResIdByName(activity, "string", "nm_game_start"));
		final String selectMarket = activity.getString(Resources.getResIdByName(activity, "string", "nm_select_market"));
		final String noAppStore = activity.getString(Resources.getResIdByName(activity, "string", "nm_no_app_store"));
		
		if(game != null) { 
			final GameDownloadList gameDownLoadList = game.gameDownloadList;
			List<String> gamePackageName = Constants.getPackageName(gameCode);
			// The last installed package in the list is the one launched
			for (int i = 0; i < gamePackageName.size(); i++) {
				try {
					// getApplicationInfo throws NameNotFoundException for a package that is not
					// installed, so the empty catch just skips that candidate. The loop has no
					// break, so with candidates [A, B, C] where B and C are installed,
					// foundPackageName ends as C.
					activity.getPackageManager().getApplicationInfo(gamePackageName.get(i), 0);
					found = true;
					foundPackageName = gamePackageName.get(i);
				} catch (PackageManager.NameNotFoundException e) {
				}
			}
			
			if(found) {
				// A final copy is needed because the anonymous listener cannot capture the
				// reassigned local.
				final String packageName = foundPackageName;

				// The white style with the play icon marks the launch state, and the blue style
				// below marks the download state.
				Styles.setCellButtonWhiteStyle(activity, wrapper.getButton(), Resources.getDrawableId(activity, "nm_cell_icon_play"));
				wrapper.setButtonText(gameStart);
				wrapper.getButton().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!LoadingDialog.isProgressShowing()) {
							activity.startActivity( activity.getPackageManager().getLaunchIntentForPackage(packageName));
							Dashboard.sendRDCode(Constants.RD_COMMON_GAME_START);
						}
					}
				});
			} else {
				/* Set Buttons */	
				if(gameDownLoadList.infos.size() == 0) {
					wrapper.getButton().setVisibility(View.INVISIBLE);
				} else {
					// The button is styled and labelled even if it is disabled on the next line.
					Styles.setCellButtonBlueStyle(activity, wrapper.getButton());
					// A lone entry of type "app" disables the button, so the single-entry click
					// path below is reached only for other store types.
					if(gameDownLoadList.infos.size() == 1 && gameDownLoadList.infos.get(0).appStoreType.equals("app")) {
						wrapper.getButton().setEnabled(false);
					}

					wrapper.setButtonText(download);
					wrapper.getButton().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(!LoadingDialog.isProgressShowing()) {
								// The entry count is checked at click time on the captured list,
								// which selects a direct open or the store picker.
								if(gameDownLoadList.infos.size() == 1) {
									/* Install from the single store */
									String appStoreType = gameDownLoadList.infos.get(0).appStoreType;
									// The store page opens only when Dashboard reports that store
									// as installed. Otherwise an alert names the missing store.
									if(Dashboard.isInstalledStore(appStoreType)) {
										Log.v("NMSmartGameButtonController", gameDownLoadList.infos.get(0).appStoreUrl);
										Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse(gameDownLoadList.infos.get(0).appStoreUrl));
										activity.startActivity(intent);
										Dashboard.sendRDCode(Constants.RD_COMMON_GAME_DOWNLOAD);
									} else {
										// noAppStore is a format string, and its placeholder
										// receives the store's display name.
										String message = String.format(noAppStore, Constants.getAppStoreName(appStoreType));
										Dialog alertDialog = new AlertDialog.Builder(activity)
										.setMessage(message)
										.setPositiveButton(confirm, new DialogInterface.OnClickListener(){
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}).create();
										alertDialog.show();
									}
								} else if(gameDownLoadList.infos.size() > 1) {
									/* Install select type */
									final List<String> storeNameList = new ArrayList<String>();
									// These are parallel lists: index i in storeNameList labels
									// index i in storeInfoList, so the picker's which index maps
									// straight to the entry. Entries of type "app" are left out of
									// both. For example, infos [app, X, Y] give two rows, and
									// which=1 selects Y.
									final List<GameDownload> storeInfoList = new ArrayList<GameDownload>(); 
									for(int i = 0; i < gameDownLoadList.infos.size(); i++) {
										if(!"app".equals(gameDownLoadList.infos.get(i).appStoreType)) {
											storeNameList.add(Constants.getAppStoreName(gameDownLoadList.infos.get(i).appStoreType));
											storeInfoList.add(gameDownLoadList.infos.get(i));
										}
									}

									final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
									builder.setTitle(selectMarket)
									.setItems(storeNameList.toArray(new CharSequence[storeNameList.size()]), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											String appStoreType = storeInfoList.get(which).appStoreType;
											if(Dashboard.isInstalledStore(appStoreType)) {
												Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse(storeInfoList.get(which).appStoreUrl));
												activity.startActivity(intent);
												// The picker is cancelled only after the store
												// intent is started.
												dialog.cancel();
												Dashboard.sendRDCode(Constants.RD_COMMON_GAME_DOWNLOAD);
											} else {
												String message = String.format(noAppStore, Constants.getAppStoreName(appStoreType));
												Dialog alertDialog = new AlertDialog.Builder(activity)
												.setMessage(message)
												.setPositiveButton(confirm, new DialogInterface.OnClickListener(){
													@Override
													public void onClick(DialogInterface dialog, int which) {
														dialog.dismiss();
													}
												}).create();
												alertDialog.show();
												// The picker closes while the missing-store alert,
												// which is a separate dialog, stays on screen.
												dialog.cancel();
											}
										}
									});
									AlertDialog marketDialog = builder.create();
									marketDialog.show();
								}
							}
						}
					});
				}
			}
		} else {
			wrapper.getButton().setVisibility(View.INVISIBLE);
		}
	}
}
