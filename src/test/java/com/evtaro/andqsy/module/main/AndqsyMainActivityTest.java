/*
 * Robolectric tests of the main screen. They cover the user block in each member state, the
 * privacy dialog, the tiles and their picker settings, what each tile does with the picked files,
 * the error tips, storage denial and the exit behaviour. Most tests start through Flows.main,
 * which grants storage first. They answer the picker through Flows.pick, which waits up to 10 s
 * for a next screen and returns null if none starts. Saved output is read back from DCIM.
 */
package com.evtaro.andqsy.module.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;
import static android.content.DialogInterface.*;
import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.*;
import android.widget.TextView;
import com.evtaro.andqsy.*;
import com.evtaro.andqsy.module.main.mine.AndqsyMineActivity;
import static com.evtaro.znqsy.module.image.ImageToolsTest.jpeg;
import com.evtaro.znqsy.module.image.add.IMGEditActivity;
import com.evtaro.znqsy.module.image.flip.FlipActivity;
import com.evtaro.znqsy.module.image.ninelattice.NineLatticeActivity;
import com.evtaro.znqsy.module.image.remove.ImageRMActivity;
import com.evtaro.znqsy.module.video.add.VideoAddWMActivity;
import com.evtaro.znqsy.module.video.remove.VideoRmWMActivity;
import com.evtaro.znqsy.utils.BitmapUtils;
import com.evtaro.znqsy.video.VideoWatermarkTest;
import com.yalantis.ucrop.*;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.ui.MatisseActivity;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AndqsyMainActivityTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void userBlockShowsEachAccountState() {
        AndqsyMainActivity main = Flows.main();
        assertEquals("未登录", text(main, R.id.user_name));
        assertEquals(View.GONE, main.findViewById(R.id.img_member_status).getVisibility());

        Flows.user("{userid:7,nickname:'小明',isvip:0}");
        main.setUserInfo();
        assertEquals("小明", text(main, R.id.user_name));
        assertEquals("ID:7", text(main, R.id.txt_device_title));
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_member_status).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.expiration_time).getVisibility());

        Flows.user("{userid:7,nickname:'小明',isvip:1,viptime:1700000000}");
        main.setUserInfo();
        // viptime is read as seconds. The prefix stops before the last day digit, so the time zone
        // of the run cannot change the result.
        assertTrue(text(main, R.id.expiration_time).startsWith("会员到期：2023-11-1"));

        Flows.user("{userid:7,nickname:'小明',isvip:2}");
        main.setUserInfo();
        assertEquals("终身会员", text(main, R.id.expiration_time));
    }

    @Test
    public void privacyIsAskedUntilAgreed() {
        // Refusing the dialog finishes the screen and agreeing keeps it open. After the agreement,
        // the third launch shows no dialog, which leaves two dialogs shown in all.
        for (int button : new int[]{BUTTON_NEGATIVE, BUTTON_POSITIVE}) {
            AndqsyMainActivity main = Flows.main();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            Flows.idle();
            assertEquals(button == BUTTON_NEGATIVE, main.isFinishing());
        }
        Flows.main();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void photoNameAndIdOpenTheMineScreen() {
        AndqsyMainActivity main = Flows.main();
        for (int id : new int[]{R.id.layout_user_photo, R.id.user_name, R.id.txt_device_title}) {
            main.findViewById(id).performClick();
            // getNextStartedActivity consumes the intent, so each pass checks the intent its own
            // click started.
            assertEquals(AndqsyMineActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void tilesOpenThePickerWithTheirSettings() {
        AndqsyMainActivity main = Flows.main();
        assertEquals(MatisseActivity.class.getName(), Flows.tap(main, R.id.video_add_watermark).getComponent().getClassName());
        // Matisse.spec is static and filled on each tap, so it is read right after the tap being
        // checked: the video tile allows one MP4, and the puzzle tile allows up to nine PNG or
        // JPEG pictures.
        assertEquals("[MP4] 1", Matisse.spec.mimeTypes + " " + Matisse.spec.maxSelectable);
        Flows.tap(main, R.id.layout_puzzle);
        assertEquals("[PNG, JPEG] 9", Matisse.spec.mimeTypes + " " + Matisse.spec.maxSelectable);
    }

    @Test
    public void videoTilesOpenTheirToolWithThePickedVideo() throws Exception {
        AndqsyMainActivity main = Flows.main();
        String video = VideoWatermarkTest.video(64, 48, 1, (x, y) -> 0);
        assertEquals(VideoAddWMActivity.class.getName(), Flows.pick(main, R.id.video_add_watermark, video).getComponent().getClassName());
        Intent next = Flows.pick(main, R.id.video_remove_watermark, video);
        assertEquals(VideoRmWMActivity.class.getName(), next.getComponent().getClassName());
        // The remove tool also gets the picked path under the extra "path"; the add tool is
        // checked only by class.
        assertEquals(video, next.getStringExtra("path"));
    }

    @Test
    public void pictureTilesOpenTheirToolWithAnUprightCopy() throws Exception {
        AndqsyMainActivity main = Flows.main();
        // A 60x40 JPEG tagged as rotated 90 degrees. Each picture tool receiving a copy 40 wide
        // and 60 tall shows that the rotation was applied to the pixels.
        String path = jpeg(60, 40, (x, y) -> Color.RED);
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        int[] tiles = {R.id.picture_add_watermark, R.id.picture_remove_watermark, R.id.layout_nine_lattice, R.id.layout_flip};
        Class<?>[] screens = {IMGEditActivity.class, ImageRMActivity.class, NineLatticeActivity.class, FlipActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            Intent next = Flows.pick(main, tiles[i], path);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            Bitmap copy = BitmapFactory.decodeFile(next.getStringExtra("path"));
            assertEquals(40, copy.getWidth());
            assertEquals(60, copy.getHeight());
        }
    }

    @Test
    public void puzzleStitchesThePicturesIntoOneJpeg() throws Exception {
        AndqsyMainActivity main = Flows.main();
        // Two pictures 100 wide, 50 and 80 tall, stack to 130, so height over width is 1.3 within
        // 0.05 even if the merge rescales.
        Intent next = Flows.pick(main, R.id.layout_puzzle, jpeg(100, 50, (x, y) -> Color.RED), jpeg(100, 80, (x, y) -> Color.BLUE));
        assertEquals(AndqsyMergeImageActivity.class.getName(), next.getComponent().getClassName());
        AndqsyMergeImageActivity merge = Robolectric.buildActivity(AndqsyMergeImageActivity.class, next).setup().get();
        merge.findViewById(R.id.save).performClick();
        Flows.waitFor(merge::isFinishing);
        assertTrue(merge.isFinishing());
        File[] saved = Flows.dcim();
        assertEquals(1, saved.length);
        Bitmap stitched = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(130f / 100, (float) stitched.getHeight() / stitched.getWidth(), 0.05f);
        // A fifth of the height (26 of 130) falls inside the 50-row red part. The color is
        // compared as one number with a tolerance, which absorbs small JPEG changes.
        assertEquals(Color.RED, stitched.getPixel(stitched.getWidth() / 2, stitched.getHeight() / 5), 0x101010);
        assertEquals(String.format(main.getString(R.string.save_title_toast), saved[0].getPath()), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cropSavesTheCroppedPictureUnderDcim() throws Exception {
        AndqsyMainActivity main = Flows.main();
        // The crop tile opens UCrop for a result. The test writes a 30x20 bitmap to the crop
        // output path itself, answers OK, and then expects one 30-wide picture under DCIM along
        // with the save toast.
        Flows.pick(main, R.id.layout_crop, jpeg(80, 60, (x, y) -> Color.GREEN));
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Bitmap cropped = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        BitmapUtils.saveBitmapJPEG(cropped, output.getPath());
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        Flows.idle();
        File[] saved = Flows.dcim();
        assertEquals(1, saved.length);
        assertEquals(30, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
        assertEquals(String.format(main.getString(R.string.save_title_toast), saved[0].getPath()), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mistakesShowTheirTipAndOpenNothing() throws Exception {
        AndqsyMainActivity main = Flows.main();
        // Each mistake makes Flows.pick wait its full 10 s and return null, because no screen
        // starts. The cases are a single picture for the puzzle, a 50x2000 picture, a path with no
        // file, and a JPEG given to a video tool.
        assertNull(Flows.pick(main, R.id.layout_puzzle, jpeg(50, 50, (x, y) -> Color.RED)));
        assertEquals(main.getString(R.string.text_merge_error), ShadowToast.getTextOfLatestToast());
        assertNull(Flows.pick(main, R.id.picture_add_watermark, jpeg(50, 2000, (x, y) -> Color.RED)));
        assertEquals("选择的图片中有长图", ShadowToast.getTextOfLatestToast());
        assertNull(Flows.pick(main, R.id.layout_flip, "/sdcard/gone.jpg"));
        assertEquals("图片解析错误", ShadowToast.getTextOfLatestToast());
        assertNull(Flows.pick(main, R.id.video_remove_watermark, jpeg(50, 50, (x, y) -> Color.RED)));
        assertEquals("视频分辨率过大", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedStorageShowsTheTipWithoutPicker() {
        // This screen is built without Flows.main, so storage is not granted and the click starts
        // the permission helper activity instead of the picker.
        AndqsyMainActivity main = Robolectric.buildActivity(AndqsyMainActivity.class).setup().get();
        main.findViewById(R.id.picture_add_watermark).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        Activity asker = Robolectric.buildActivity(com.blankj.utilcode.util.UtilsTransActivity.class, request).setup().get();
        String[] permissions = shadowOf(asker).getLastRequestedPermission().requestedPermissions;
        asker.onRequestPermissionsResult(shadowOf(asker).getLastRequestedPermission().requestCode, permissions, new int[permissions.length]);
        Flows.idle();
        assertEquals(main.getString(R.string.permission_tips_content), ShadowToast.getTextOfLatestToast());
        // Drains every intent the main screen started and checks that none of them is the picker.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertFalse(started.toString().contains("MatisseActivity"));
        }
    }

    @Test
    public void adsShowForNonMembersAndBackTwiceCloses() {
        AndqsyMainActivity main = Flows.main();
        ViewGroup banner = main.findViewById(R.id.screen_bottom);
        // A non-member sees a banner whose first child shows the ad text. The first back press
        // shows the exit tip and a new dialog but keeps the screen open; the second back press
        // finishes it.
        assertEquals("广告", ((TextView) banner.getChildAt(0)).getText().toString());

        Dialog privacy = ShadowDialog.getLatestDialog();
        main.onBackPressed();
        Flows.idle();
        assertEquals(main.getString(R.string.exit_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        assertNotSame(privacy, ShadowDialog.getLatestDialog());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        Flows.user("{userid:7,isvip:2}");
        AndqsyMainActivity member = Flows.main();
        // A lifetime member's banner container is empty, and a back press shows no new dialog.
        assertEquals(0, ((ViewGroup) member.findViewById(R.id.screen_bottom)).getChildCount());
        Dialog exitAd = ShadowDialog.getLatestDialog();
        member.onBackPressed();
        Flows.idle();
        assertEquals(exitAd, ShadowDialog.getLatestDialog());
    }
}
