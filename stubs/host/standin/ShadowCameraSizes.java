/*
 * Stand-in for the cameras' reported picture sizes, which the Robolectric host does not give
 * (Camera.Parameters.getSupportedPictureSizes is null there). Phone.addCamera sets each camera's
 * largest size; the size answered is that of the camera opened last.
 */
package standin;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(Camera.Parameters.class)
public class ShadowCameraSizes extends ShadowCamera.ShadowParameters {
	static final Map<Integer, int[]> sizes = new HashMap<Integer, int[]>();

	@Implementation
	protected List<Camera.Size> getSupportedPictureSizes() {
		int[] size = sizes.get(ShadowCamera.getLastOpenedCameraId());
		Camera camera = Shadow.newInstanceOf(Camera.class);
		return Collections.singletonList(camera.new Size(size[0], size[1]));
	}

	@Resetter
	public static void reset() {
		sizes.clear();
	}
}
