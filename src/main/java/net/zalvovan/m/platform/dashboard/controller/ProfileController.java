/*
 * Runs the profile settings screen. It loads the current user's profile through Manager, shows its
 * image, nickname and introduction, and lets the user change each one. Network callbacks pass
 * their results to the views only through Messages posted to m_handler, and handleMessage
 * dispatches on what codes 0 (profile loaded), 1 (reload after an update), 99 (toast text) and
 * 1001 (image upload result). A new image goes through a chain of activity results: camera or
 * gallery, then a system crop into a temporary file, then decode, delete and upload, after which
 * the returned URL is saved as the profile image.
 */
package net.zalvovan.m.platform.dashboard.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.common.ImageDownloader;
import net.zalvovan.m.platform.dashboard.Constants;
import net.zalvovan.m.platform.dashboard.Dashboard;
import net.zalvovan.m.platform.dashboard.activity.ProfileImageActivity;
import net.zalvovan.m.platform.dashboard.layout.HeadManager;
import net.zalvovan.m.platform.dashboard.util.ErrorMessage;
import net.zalvovan.m.platform.dashboard.util.ImageHttpUploader;
import net.zalvovan.m.platform.dashboard.util.LoadingDialog;
import net.zalvovan.m.platform.dashboard.util.Log;
import net.zalvovan.m.platform.dashboard.util.Resources;
import net.zalvovan.m.platform.manager.Manager;
import net.zalvovan.m.platform.network.callback.OnGetProfileCallback;
import net.zalvovan.m.platform.network.callback.OnUpdateProfileCallback;
import net.zalvovan.m.platform.network.data.profile.Profile;
import net.zalvovan.m.platform.uilib.controller.SingleViewController;
import net.zalvovan.m.platform.uilib.util.ByteLengthFilter;

public class ProfileController extends SingleViewController implements View.OnClickListener {
	/**
	 * Each value serves twice: as a startActivityForResult request code and as a row index of the
	 * image-source dialog. Row 0 launches the camera under TAKE_CAMERA, row 1 launches the gallery
	 * under TAKE_GALLERY, and row 2 opens ProfileImageActivity.
	 */
	private static final int TAKE_DEFAULT_IMAGE = 0;
	private static final int TAKE_CAMERA = 1;
	private static final int TAKE_GALLERY = 2;
	private static final int CROP_IMAGE = 3;

    private HeadManager m_headManager = null;
    /**
     * Temporary image location shared by the result chain. It is set before the camera launches or
     * after a gallery copy. The crop step reads it as both input and output, and the file is
     * deleted after decoding.
     */
    private Uri imageCaptureUri;

	private Button m_btnEditThumbnail = null;
	private ImageView m_imgThumbnail = null;
	private Dialog m_dlgEditNickname = null;
	private Dialog m_dlgEditMessage = null;
	private AlertDialog m_dlgFailedEditNickname = null;
	private EditText m_editNicknameBtn = null;
	private EditText m_editMessageBtn = null;
	private EditText m_editNickname = null;
	private EditText m_editMessage = null;
	private OnUpdateProfileCallback updateProfileCallback = null;
	
	private MPDMyhomeSetupProfileControllerHandler m_handler = null;
	
	/**
	 * Holds the controller only weakly, so a queued message does not keep it reachable; once the
	 * controller is collected, incoming messages are dropped.
	 */
	private static class MPDMyhomeSetupProfileControllerHandler extends Handler {
		private final WeakReference<ProfileController> controllerRef;

		public MPDMyhomeSetupProfileControllerHandler(ProfileController controller) {
			controllerRef = new WeakReference<ProfileController>(controller);
		}

		@Override
		public void handleMessage(Message msg) {
			ProfileController controller = controllerRef.get();

			if(controller != null)
				controller.handleMessage(msg);
		}
	}
	
	public ProfileController(Activity activity) {
		super(activity, Resources.getLayoutId(activity, "nm_setup_profile"));

		// Message texts are resolved once here so that the update callback built below can capture
		// them as final locals.
		final String profileUpdateFailure = activity.getString(Resources.getResIdByName(activity, "string", "nm_profile_update_failure"));

		final String profile = activity.getString(Resources.getResIdByName(activity, "string", "nm_profile"));
        final String nickNameUpdateDuplicate = activity.getString(Resources.getResIdByName(activity, "string", "nm_nickname_update_duplicate"));
        final String nickNameUpdateFailure = activity.getString(Resources.getResIdByName(activity, "string", "nm_nickname_update_failure"));
        final String nickNameBlank	= activity.getString(Resources.getResIdByName(activity, "string", "nm_nickname_update_blank"));
        final String nickNameValidation	= activity.getString(Resources.getResIdByName(activity, "string", "nm_nickname_update_validation"));
        final String nickNameLength	= activity.getString(Resources.getResIdByName(activity, "string", "nm_nickname_update_length"));
		
		// Created without a Looper argument, so every message is handled on the thread that
		// constructs this controller.
		m_handler = new MPDMyhomeSetupProfileControllerHandler(this);

        m_headManager = new HeadManager(activity, Resources.getViewId(activity,"nm_setup_profile_head"));
        m_headManager.setText(profile);

        Button prevButton = m_headManager.getTitleLeftButton();
        // The header's back button ends the activity through HeadManager and finishes with
        // RESULT_CANCELED, matching onBackPressed.
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_headManager.endActivity(getActivity());
                ProfileController.this.finish(Activity.RESULT_CANCELED);
            }
        });

		m_btnEditThumbnail = (Button) findViewById(Resources.getViewId(activity, "nm_edit_thumbnail_button"));
		m_btnEditThumbnail.setOnClickListener(this);

		m_imgThumbnail = (ImageView) findViewById(Resources.getViewId(activity, "nm_edit_thumbnail_image_view"));
		
		m_editNicknameBtn = (EditText) findViewById(Resources.getViewId(activity, "nm_edit_nickname_button"));
        // Not focusable, so a tap reaches onClick and opens the edit dialog instead of placing a
        // cursor in this field.
        m_editNicknameBtn.setFocusable(false);
		m_editNicknameBtn.setOnClickListener(this);
		
		m_editMessageBtn = (EditText) findViewById(Resources.getViewId(activity, "nm_edit_introduction_button"));
        m_editMessageBtn.setFocusable(false);
		m_editMessageBtn.setOnClickListener(this);
		
		// Shared by the nickname, introduction and image updates. A result of 0 with success
		// triggers a reload, and every other outcome dismisses the loading dialog and posts a
		// toast text as what 99.
		updateProfileCallback = new OnUpdateProfileCallback() {
			@Override
			public void onReceive(int result, boolean isSuccess, String additionalInformation) {
				if(result == 0) {
					if(isSuccess) {
						// The loading dialog is not dismissed on this path. update(null) shows it
						// again, and the reload's own callback dismisses it.
						m_handler.sendEmptyMessage(1);
					} else {
						LoadingDialog.dismiss();
					
						Message toastMsg = new Message();
						toastMsg.what = 99;
						// A result of 0 without the success flag still goes through ErrorMessage
						// with the generic profile failure text.
						toastMsg.obj = ErrorMessage.getErrorMessage(result, profileUpdateFailure);
						m_handler.sendMessage(toastMsg);
					}
				}
				else
				{
					LoadingDialog.dismiss();
					Message toastMsg = new Message();
                	toastMsg.what = 99;
					
					// Nonzero codes pick a nickname text where one matches and the generic profile
					// failure otherwise. For 9476 the server's additionalInformation is formatted
					// into the validation text, and the nickname failure text is used when that
					// information is null.
					switch(result)
					{
						case 9473:
                            toastMsg.obj = nickNameUpdateDuplicate;
							break;
						case 9475:
                            toastMsg.obj = nickNameBlank;
							break;
						case 9476:
                        {
                            if(additionalInformation != null) {
                                toastMsg.obj = String.format(nickNameValidation, additionalInformation);
                            } else {
                                toastMsg.obj = ErrorMessage.getErrorMessage(result, nickNameUpdateFailure);
                            }
                            break;
                        }
						case 9478:
                            toastMsg.obj = nickNameLength;
							break;
						default:
                            toastMsg.obj = ErrorMessage.getErrorMessage(result, profileUpdateFailure);
							break;
					}
					
					m_handler.sendMessage(toastMsg);
				}
			}
		};
	}

	/**
	 * Runs on m_handler's thread, so view updates and dialogs are safe here even when the posting
	 * callback ran elsewhere.
	 */
	private void handleMessage(Message msg){

		switch(msg.what){
		case 0:
		{
			Profile profile = (Profile) msg.obj;
			ImageDownloader.download(profile.profileImage, 10, m_imgThumbnail);
			m_editNicknameBtn.setText(profile.nickname);
			m_editMessageBtn.setText(profile.introduceText);
			break;
		}
		case 1:
			update(null);
			break;
		case 99:
		{
			String toastMsg = (String) msg.obj;
			ErrorMessage.showErrorMessageByToast(getActivity(), toastMsg, 3, Gravity.CENTER);
			break;
		}
		case 1001:
		{
			LoadingDialog.dismiss();

			// The upload result arrives in the message's Bundle under "result". The literal
			// "Error" means the upload failed, and any other value is taken as the image URL.
			String url = msg.getData().getString("result");

			if(url.equals("Error"))
			{
				ErrorMessage.showErrorMessageByDialog(getActivity(),getResources().getString(Resources.getResIdByName(getActivity(), "string", "nm_fail_upload_image")));
			}
			else
			{
				// A fresh Profile with only profileImage filled in is sent. On success the shared
				// callback triggers a full reload that redraws the thumbnail.
				Profile profile = new  Profile();
				profile.profileImage = url;
				Log.i("profile url", url);
				Manager.updateProfile(profile, updateProfileCallback);
			}
			break;
		}
		}
	}
	
	@Override
	public void open() {
		open(null);
	}
	
	@Override
	public void open(Bundle options) {
		update(options);
	}

	protected void actRightButton() {
	}

	/**
	 * Shows the loading dialog, then requests the profile for Manager.getCn(). On success the
	 * callback stores the profile in Dashboard and posts it as what 0; on failure it posts the
	 * no-user text for 9474 or the loading-failure text for other codes.
	 */
	public void update(Bundle options) {
		Activity activity = getActivity();

		final String cannotLoading = activity.getString(Resources.getResIdByName(activity, "string", "nm_cannot_loading"));
		final String noUser = activity.getString(Resources.getResIdByName(activity, "string", "nm_no_user"));

		LoadingDialog.show(activity);

		final String cn = Manager.getCn();

		final OnGetProfileCallback profileCallback = new OnGetProfileCallback() {
			@Override
			public void onReceive(final int result, final Profile profile) {
				LoadingDialog.dismiss();
				if (result == 0) {
					Dashboard.setProfile(profile);
					Message msg = new Message();
					msg.what = 0;
					msg.obj = profile;
					m_handler.sendMessage(msg);
				} else {
					Message toastMsg = new Message();
					toastMsg.what = 99;
					switch (result) {
						case 9474:
							toastMsg.obj = ErrorMessage.getErrorMessage(result, noUser);
							break;
						default:
							toastMsg.obj = ErrorMessage.getErrorMessage(result, cannotLoading);
							break;
					}
					m_handler.sendMessage(toastMsg);
				}
			}
		};

		// When getProfile returns false, the dialog is closed at once instead of being left for
		// the callback.
		if (Manager.getProfile(cn, profileCallback) == false) LoadingDialog.dismiss();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Any result other than RESULT_OK, including a cancelled camera or crop, is ignored, and
		// imageCaptureUri keeps its value.
		if(resultCode != Activity.RESULT_OK)
		{
			return;
		}

		switch(requestCode)
		{
		case TAKE_CAMERA:
			{
				// The camera has already written to imageCaptureUri, so the crop reads and
				// overwrites that same file. The extras ask for a square 1:1 crop saved at 108 by
				// 108 pixels.
				Intent cropIntent = new Intent("com.android.camera.action.CROP");
				cropIntent.setDataAndType(imageCaptureUri, "image/*");
				
				cropIntent.putExtra("output", imageCaptureUri);
				// crop한 이미지를 저장할 때 이미지 크기
				cropIntent.putExtra("outputX", 108);
				cropIntent.putExtra("outputY", 108);
				
				// crop하기위한 resize 동작 패턴
				cropIntent.putExtra("aspectX", 1);
				cropIntent.putExtra("aspectY", 1);
				startActivityForResult(cropIntent, CROP_IMAGE);
			}
			break;	
		case TAKE_GALLERY:
			{
				// The picked content Uri is resolved to a file path through MediaStore. It is then
				// copied into a new temporary file so the crop writes there and not over the
				// gallery original.
				imageCaptureUri = intent.getData();
				File original_file = getImageFile(imageCaptureUri);
				
				imageCaptureUri = createSaveCropFile();
				File copy_file = new File(imageCaptureUri.getPath());
				
				// SD카드에 저장된 파일을 이미지 Crop을 위해 복사한다.
				if(original_file == null || !copyFile(original_file,copy_file))
				{
					// Reached when the pick resolved to no file path or when the copy failed. The
					// empty or partly written copy is removed, and the chain stops without a crop.
					copy_file.delete();
					ErrorMessage.showErrorMessageByDialog(getActivity(),getResources().getString(Resources.getResIdByName(getActivity(), "string", "nm_fail_upload_image")));
					break;
				}
				
				Intent cropIntent = new Intent("com.android.camera.action.CROP");
				cropIntent.setDataAndType(imageCaptureUri, "image/*");
				
				// Crop된 이미지를 저장하기 위한 FIle 경로
				cropIntent.putExtra("output", imageCaptureUri);
				// Crop된 이미지를 저장 크기
        		cropIntent.putExtra("outputX", 108);
        		cropIntent.putExtra("outputY", 108);		
        		
        		// Crop 이미지 resize 설정 부분
        		cropIntent.putExtra("aspectX", 1);
        		cropIntent.putExtra("aspectY", 1);
        		startActivityForResult(cropIntent, CROP_IMAGE);
			}
			break;
		case CROP_IMAGE:
			{
				String full_path = imageCaptureUri.getPath();
				// Decodes the cropped result from imageCaptureUri. The file can be deleted right
				// after this because the bitmap is already in memory.
				final Bitmap photo = BitmapFactory.decodeFile(full_path);	
				
				File file = new File(imageCaptureUri.getPath());				
				file.delete();
		    
			    ImageHttpUploader uploader = new ImageHttpUploader();
			    // The uploader is given m_handler. handleMessage case 1001 dismisses the loading
			    // dialog shown next and either reports the failure or saves the returned URL.
			    uploader.setHandler(m_handler);
			    LoadingDialog.show(getActivity());
			    uploader.execute(photo);
			}
			break;
		default:
			// Any other request code that returns RESULT_OK reloads the profile through open().
			open();
			break;
		}
	}

    @Override
    public void onBackPressed()
    {
        m_headManager.endActivity(getActivity());
        finish(Activity.RESULT_CANCELED);
    }

	@Override
	public void onClick(View v) 
	{
		Activity activity = getActivity();

        final String confirm = activity.getString(Resources.getResIdByName(activity, "string", "nm_confirm"));
        final String cancel = activity.getString(Resources.getResIdByName(activity, "string", "nm_cancel"));
        final String introduction = activity.getString(Resources.getResIdByName(activity, "string", "nm_introduction"));
		
		// Every tap is ignored while a loading dialog is showing, so a second edit cannot start
		// during a pending request.
		if(!LoadingDialog.isProgressShowing())
		{
			if(v.equals(m_btnEditThumbnail))
			{
				List<String> item = new ArrayList<String>();
				item.add(getResources().getString(Resources.getResIdByName(this.getActivity(), "string", "nm_image_camera")));
				item.add(getResources().getString(Resources.getResIdByName(this.getActivity(), "string", "nm_image_gallery")));
				item.add(getResources().getString(Resources.getResIdByName(this.getActivity(), "string", "nm_image_zalvovan_character")));

				// The row order here fixes the which values handled below: 0 is camera, 1 is
				// gallery and 2 is the character choice.
				ListAdapter adapter = new ArrayAdapter<String>(this.getActivity(), android.R.layout.select_dialog_item, android.R.id.text1, item);

				AlertDialog.Builder alert = new AlertDialog.Builder(this.getActivity());
				alert.setTitle(getResources().getString(Resources.getResIdByName(this.getActivity(), "string", "nm_image_select")));
	
	            alert.setAdapter(adapter, new DialogInterface.OnClickListener() 
				{
	                @Override
	                public void onClick(DialogInterface dialog, int which) 
					{

	    			    switch (which) 
						{
					    case TAKE_DEFAULT_IMAGE:
						    {
						    	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
								// A new timestamped temporary file is created for each camera
								// launch, and the camera is told to write its photo there.
								imageCaptureUri = createSaveCropFile();
								intent.putExtra(MediaStore.EXTRA_OUTPUT, imageCaptureUri);
	    	    		        startActivityForResult(intent, TAKE_CAMERA);
						    }
						    break;
					    case TAKE_CAMERA:
						    {
							    Intent intent = new Intent(); 
		                        intent.setAction(Intent.ACTION_GET_CONTENT); 
		                        intent.setType("image/*"); 
		                        startActivityForResult(intent, TAKE_GALLERY); 		        
						    }
					        break;
					    case TAKE_GALLERY:
					    	{

						    	Intent intent = new Intent(getActivity(), ProfileImageActivity.class);
								Dashboard.openDashboard(getActivity(), intent, 0);
								Dashboard.sendRDCode(Constants.RD_PROFILE_MODIFY_IMAGE);
							}
							break;
					    }
	                }
	            });
							
	            alert.show();
			}
			else if(v.equals(m_editNicknameBtn))
			{
				_startEditNickname();
			}
			else if(v.equals(m_editMessageBtn))
			{
				// The editor and its dialog are built on first use and reused afterwards. Only the
				// text is refreshed from the display field on each open.
				if(m_editMessage == null)
				{
					m_editMessage = new EditText(getContext());
					m_editMessage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					// Caps the introduction at 45 bytes of UTF-8, not 45 characters, so multi-byte
					// text allows fewer characters.
					m_editMessage.setFilters(new InputFilter[]{new ByteLengthFilter(45, "utf-8")});
					m_editMessage.setSingleLine();
	            	m_editMessage.setImeActionLabel(confirm, EditorInfo.IME_ACTION_DONE);
	                m_editMessage.setImeOptions(EditorInfo.IME_ACTION_DONE);
				}

		        m_editMessage.setText(m_editMessageBtn.getText());
                // Places the cursor at the end of the prefilled text.
                m_editMessage.setSelection(m_editMessage.length());

				if(m_dlgEditMessage == null)
				{
					m_dlgEditMessage = (new AlertDialog.Builder(getContext()))
	    	            .setTitle(introduction)
	    	            .setView(m_editMessage)
	    	            .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
	    	            	
	    	    			@Override
	    	    			public void onClick(DialogInterface dialog, int which) {
	    	    				LoadingDialog.show(getActivity());
	    	    				
	    	    				Profile profile = new Profile();
	    	    				profile.introduceText = m_editMessage.getText().toString();
	    	    						
	    	    				// When the update call returns false, the loading dialog just
	    	    				// shown is closed, since it is not left for the callback.
	    	    				if(Manager.updateProfile(profile, updateProfileCallback) == false)
								{
	    	    					LoadingDialog.dismiss();
								}
	    	    				
	    	    				dialog.dismiss();
	    	    				Dashboard.sendRDCode(Constants.RD_PROFILE_MODIFY_INTRODUCE_TEXT);
	    	    			}
	    	            })
	    	            .setNegativeButton(cancel, new DialogInterface.OnClickListener(){
	    	    			@Override
	    	    			public void onClick(DialogInterface dialog, int which) {
	    	    				dialog.dismiss();
	    	    			}
	    	            }).create();
				}
	    	    		
	    	    m_dlgEditMessage.show();

	    	    Handler handler = new Handler();
	            // Waits 250 ms after show() before forcing the soft keyboard onto the field in the
	            // dialog.
	            handler.postDelayed(new Runnable() {
		    		@Override
		    		public void run()
		    		{
		    			InputMethodManager mgr = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		    			mgr.showSoftInput(m_editMessage, InputMethodManager.SHOW_FORCED);
		    		}
		    	}, 250);
			}
		}
	}

	private void _startEditNickname()
	{
		Activity activity = getActivity();

        final String confirm = activity.getString(Resources.getResIdByName(activity, "string", "nm_confirm"));
        final String cancel = activity.getString(Resources.getResIdByName(activity, "string", "nm_cancel"));
        final String updateNickNameMessage = activity.getString(Resources.getResIdByName(activity, "string", "nm_nickname_update_message"));
        
    	if(m_editNickname == null)
    	{
    		m_editNickname = new EditText(activity);
    		// Caps the nickname at 24 UTF-8 bytes. _setNickname also enforces a minimum of 2
    		// bytes.
    		m_editNickname.setFilters(new InputFilter[]{new ByteLengthFilter(24, "utf-8")});
    		m_editNickname.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            m_editNickname.setSingleLine();
            m_editNickname.setImeActionLabel(confirm, EditorInfo.IME_ACTION_DONE);
            m_editNickname.setImeOptions(EditorInfo.IME_ACTION_DONE);
            // Returning false leaves the editor action to the default handling.
            m_editNickname.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
					return false;
				}
			});
        }
        m_editNickname.setText(m_editNicknameBtn.getText());
        m_editNickname.setSelection(m_editNickname.length());

        if(m_dlgEditNickname == null)
        {
	        m_dlgEditNickname = (new AlertDialog.Builder(activity))
	            .setTitle(updateNickNameMessage)
	            .setView(m_editNickname)
	            .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
	            	
	    			@Override
	    			public void onClick(DialogInterface dialog, int which) {
	    				// The dialog is dismissed first. _setNickname then shows either the
	    				// loading dialog or a length toast.
	    				dialog.dismiss();
	    				
	    				_setNickname();
	    			}
	            })
	            .setNegativeButton(cancel, new DialogInterface.OnClickListener(){
	    			@Override
	    			public void onClick(DialogInterface dialog, int which) {
	    				dialog.dismiss();
	    			}
	            }).create();
        }
        
        m_dlgEditNickname.show();

	    Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
    		@Override
    		public void run()
    		{
                InputMethodManager mgr = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.showSoftInput(m_editNickname, InputMethodManager.SHOW_FORCED);
    		}
    	}, 250);
	}

	private void _setNickname()
	{
		Activity activity = getActivity();
		activity.getString(Resources.getResIdByName(activity, "string", "nm_confirm"));
        activity.getString(Resources.getResIdByName(activity, "string", "nm_nickname_update_failure"));
        String nickNameUpdateLength	= activity.getString(Resources.getResIdByName(activity, "string", "nm_nickname_update_length"));

		String strNickName = m_editNickname.getText().toString();

		// Length is measured in UTF-8 bytes. For example, "a" is 1 byte and is rejected without a
		// request, while a single Hangul syllable is 3 bytes and is sent.
		int nNickNameLength = ByteLengthFilter.getByteLength(strNickName, "utf-8"); 

		if(nNickNameLength < 2)
		{
			Message toastMsg = new Message();
	    	toastMsg.what = 99;
	    	toastMsg.obj = nickNameUpdateLength;
	    	m_handler.sendMessage(toastMsg);
		}
		else
		{
			LoadingDialog.show(getActivity());
			
			Profile profile = new Profile();
			profile.nickname = strNickName;

			if(Manager.updateProfile(profile, updateProfileCallback) == false)
			{
				LoadingDialog.dismiss();
			}
		}
	}	

	private Uri createSaveCropFile()
	{
		// The name is "tmp_" followed by the current time in milliseconds, placed in the root of
		// external storage, so launches at different milliseconds get different files.
		String url = "tmp_"+ String.valueOf(System.currentTimeMillis()) +".jpg";	 
		return Uri.fromFile(new File(Environment.getExternalStorageDirectory(), url));
	}

	private File getImageFile(Uri uri) {
		String[] projection = new String[]{MediaStore.Images.Media.DATA};
		
		// With no Uri, the query runs over the whole external image store.
		if(uri == null)
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

		// Sorting by DATE_MODIFIED descending means that, for a multi-row result, the first row is
		// the most recently modified image.
		Cursor mCursor = getActivity().getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
    
		// Returns null when the query yields no cursor, no rows or no path.
		if(mCursor == null || mCursor.getCount() < 1) {
			if(mCursor != null)
				mCursor.close();
			return null;
		}

		int column_index = mCursor.getColumnIndex(MediaStore.Images.Media.DATA);
		mCursor.moveToFirst();
				
		// A missing DATA column gives a null path, so the method returns null.
		String path = column_index < 0 ? null : mCursor.getString(column_index);
    	
		if (mCursor!=null) {
			mCursor.close();
			mCursor = null;
		}
    	
		return path == null ? null : new File(path);
    }
    
    /**
     * Returns false on any IOException, including failure to open the source. The input stream is
     * closed even when copying throws.
     */
    public static boolean copyFile(File srcFile, File destFile)
    {
		boolean result = false;
        try {
    	InputStream in = new FileInputStream(srcFile);
    	try {
    	    result = copyToFile(in, destFile);
    	} finally {
    	    in.close();
    	}
        } catch (IOException e) {
    	result = false;
        }
        return result;
	}

    private static boolean copyToFile(InputStream inputStream, File destFile)
    {
		boolean result = false;
        try {
    	OutputStream out = new FileOutputStream(destFile);
    	try {
			byte[] buffer = new byte[4096];
			int bytesRead;
			// read returns -1 only at end of stream, so a 0-byte read keeps looping instead of
			// ending the copy.
			while ((bytesRead = inputStream.read(buffer)) >= 0)
				out.write(buffer, 0, bytesRead);
        } finally {
    	    out.close();
        }
		// Set only after the output stream has closed, so a failing close also yields false.
		result = true;
        } catch (IOException e) {
			result = false;
        }
        return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Context context = getContext();

		String backToGame = context.getString(Resources.getResIdByName(context, "string", "nm_back_to_game"));
		// Adds a single item with id 0.
		menu.add(0, 0, 0, backToGame);
		menu.getItem(0).setIcon(Resources.getDrawableId(context, "nm_menu_icon_exit"));

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menu) {
		// Any selected item closes the whole dashboard, because the menu holds only the one item.
		Dashboard.close(getActivity());
		return true;
	}
}
