/*
 * Checks the own profile screen opened from the setup tab: editing nickname and introduction, and
 * the three ways the thumbnail dialog offers to set a profile image. Each change is checked both
 * on screen and in me(), the signed-in user's record on the test server. The camera path is played
 * by hand. The test writes a real PNG to the file URI the capture intent names, then returns the
 * capture result and the crop result in that order before the upload is checked.
 */
package net.zalvovan.m.platform.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import java.io.FileOutputStream;

import com.ralnomex.chachachacn.R;

import net.zalvovan.m.platform.dashboard.activity.ProfileActivity;
import net.zalvovan.m.platform.dashboard.activity.ProfileImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import testsupport.SignedIn;

/** Profile: the own profile shown and edited, and the profile image picked or uploaded. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends SignedIn {

	/** The profile, as the setup tab opens it. */
	private Activity openProfile() throws Exception {
		// Tab index 4 is the setup tab. Its profile button must bring up ProfileActivity, or the
		// helper fails its assertion.
		openDashboard(4);
		click("nm_setup_profile_button");
		assertTrue(host.current() instanceof ProfileActivity);
		return host.current();
	}

	@Test
	public void profileShowsAndEditsNicknameAndIntroduction() throws Exception {
		// put returns the record, so both fields are set on the server before the screen opens and
		// reads them.
		me().put("nickname", "Mei").put("introduceText", "hello");
		openProfile();
		assertEquals("Mei", text("nm_edit_nickname_button"));
		assertEquals("hello", text("nm_edit_introduction_button"));

		// Each edit changes the button text and the server record, as the next four assertions
		// check.
		edit("nm_edit_nickname_button", "Meimei");
		edit("nm_edit_introduction_button", "I like puzzles");

		assertEquals("Meimei", text("nm_edit_nickname_button"));
		assertEquals("I like puzzles", text("nm_edit_introduction_button"));
		assertEquals("Meimei", me().getString("nickname"));
		assertEquals("I like puzzles", me().getString("introduceText"));
	}

	@Test
	public void profileImageIsPickedFromTheCharacters() throws Exception {
		openProfile();
		click("nm_edit_thumbnail_button");
		shadowOf(dialog()).clickOnItem(2); // the platform's characters
		host.settle();
		assertTrue(host.current() instanceof ProfileImageActivity);
		GridView grid = view("nm_setup_profile_image_grid_view");
		// The character grid holds 24 entries. Picking position 5 returns to the profile and saves
		// the icon_n5 URL.
		assertEquals(24, grid.getCount());

		shadowOf(grid).performItemClick(5);
		host.settle();
		assertTrue(host.current() instanceof ProfileActivity);
		assertEquals(host.server.base() + "/character/icon_n5.png", me().getString("profileImage"));
	}

	@Test
	public void profileImageIsUploadedFromTheCamera() throws Exception {
		Activity profile = openProfile();
		click("nm_edit_thumbnail_button");
		shadowOf(dialog()).clickOnItem(0); // camera
		host.settle();

		// The camera writes its picture where it is asked to, and the crop keeps it there.
		ShadowActivity.IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The capture intent must name an output file URI. A 120×120 PNG is written at its path,
		// standing for the camera's picture.
		Uri picture = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileOutputStream out = new FileOutputStream(picture.getPath());
		Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The camera result carries no data, so the picture is taken from the output file, and a
		// crop request follows on that same URI.
		shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(picture, crop.intent.getData());
		// An empty intent is enough as the crop result. The upload then saves the server's first
		// upload name, 1.jpg, as the profile image.
		shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		host.settle();

		assertEquals(host.server.base() + "/upload/images/1.jpg", me().getString("profileImage"));
		assertEquals(1, host.server.requests("/upload/images/1.jpg").size()); // the screen shows it
	}

	@Test
	public void aGalleryPictureWithoutAFilePathIsRefused() throws Exception {
		Activity profile = openProfile();
		click("nm_edit_thumbnail_button");
		shadowOf(dialog()).clickOnItem(1); // gallery
		host.settle();

		ShadowActivity.IntentForResult gallery = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		// A content URI with no file path behind it ends in the image upload failure dialog
		// instead of an upload.
		shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media.example/images/1")));
		host.settle();
		assertEquals(profile.getString(R.string.nm_fail_upload_image), shadowOf(dialog()).getMessage().toString());
	}
}
