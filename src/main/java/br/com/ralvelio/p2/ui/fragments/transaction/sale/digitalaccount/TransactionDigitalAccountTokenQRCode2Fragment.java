/*
 * Reads a six-digit numeric token from the camera preview and returns it to the fragment that
 * opened this screen. init registers this class as the surface callback. surfaceCreated then runs
 * verifyPermissions, which either asks for camera permission or calls openCamera, and
 * onRequestPermissionsResult retries the check once permission is granted. openCamera starts a
 * preview whose frames go to previewCallback. On the first valid symbol, sendToken hands the token
 * to the target fragment's onActivityResult and pops this screen. surfaceDestroyed releases the
 * camera.
 */
package br.com.ralvelio.p2.ui.fragments.transaction.sale.digitalaccount;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import br.com.ralvelio.p2.R;
import br.com.ralvelio.p2.internal.helpers.ValidationHelper;
import br.com.ralvelio.p2.ui.activities.RalvelioActivity;
import br.com.ralvelio.p2.ui.fragments.RalvelioFragment;

import com.sunmi.scan.Image;
import com.sunmi.scan.ImageScanner;
import com.sunmi.scan.Symbol;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Fragment that reads the six-digit token from a QR code using the camera.
 */
public class TransactionDigitalAccountTokenQRCode2Fragment
        extends RalvelioFragment
        implements SurfaceHolder.Callback {

	// region Variables
	static private final String TAG = "PinbankSunmiP2";
	private FragmentManager fragmentManager;
	/**
	 * Set on the first valid scan so later preview frames return before any scanning.
	 */
	private boolean isTokenCaptured = false;
	private Handler autoFocusHandler;
	private ImageScanner scanner;
	private Camera mCamera;
	private SurfaceHolder mHolder;
	private static final int REQUEST_CAMERA_PERMISSION = 1;
	public boolean use_auto_focus = true;
	/**
	 * These sizes are static, so a size chosen by openCamera carries over to later instances.
	 * 640x480 is used only if no preferred size has been found yet.
	 */
	public static int previewSize_height = 480;
	public static int previewSize_width = 640;
	public int decode_count = 0;

	/**
	 * Makes frameImage allocated once per instance, with the preview size known at that moment.
	 */
	public boolean data_init = false;

	private final String[] PERMISSIONS = {
			Manifest.permission.CAMERA
	};
	Image frameImage;
	// endregion Variables

	// region Event Handlers

	/**
	 * Sets up the preview surface and the barcode scanner.
	 */
	private void init() {
		View view = getView();
		Objects.requireNonNull(view);

		// init surface view
		SurfaceView mSurfaceView = view.findViewById(R.id.surface_view);
		mHolder = mSurfaceView.getHolder();
		// Once the surface exists, surfaceCreated starts the permission check and then the camera.
		mHolder.addCallback(this);

		// init barcode scanner
		scanner = new ImageScanner();
		scanner.setConfig(0, 512, 0);
		scanner.setConfig(52, 0, 1);
		scanner.setConfig(50, 0, 0);
		scanner.setConfig(55, 0, 0);
		scanner.setConfig(54, 0, 0);

		if(use_auto_focus) {
			autoFocusHandler = new Handler();
		}
		decode_count = 0;

	}

	private void sendToken(String token) {
		// Without a target set through setTargetFragment, or without a fragment manager, the token
		// is dropped without notice.
		if (getTargetFragment() == null || getFragmentManager() == null) return;
		Intent intent = new Intent(getContext(),TransactionDigitalAccountTokenQRCode2Fragment.class);
		intent.putExtra("TOKEN",token);
		// Passes the request code the target registered, then pops this screen so the target's
		// view is rebuilt and acts on the token.
		getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
		getFragmentManager().popBackStack();
	}

	/**
	 * Shows an Alert Dialog with a specific message
	 *
	 * @param message Message to be shown
	 */
	private void showErrorAlertDialog (final String message) {
		Activity currentActivity = getActivity();
		if (currentActivity == null) return;

		new AlertDialog.Builder(currentActivity)
				.setTitle(currentActivity.getResources().getString(R.string.ralvelio_p2_sdk_label_alert))
				.setMessage(message)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick (DialogInterface dialog, int which) {
						dialog.dismiss();
						fragmentManager.popBackStack();

					}
				})
				.show();
	}

	// endregion Event Handlers

	// region Lifecycle

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
			return inflater.inflate(R.layout.ralvelio_p2_sdk_fragment_transaction_digitalaccount_token_qrcode2, container, false);
	}

	@Override
	public void onActivityCreated (Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// initialize variables
		final View view = getView();
		final Activity activity = getActivity();
		this.fragmentManager = getFragmentManager();

		// safe check
		if (view == null ||
				this.fragmentManager == null ||
				activity == null) {
			Toast.makeText(getActivity(), getString(R.string.ralvelio_p2_sdk_message_error_building_view), Toast.LENGTH_SHORT).show();
			return;
		}

		// configure navigation key listener
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey (View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					TransactionDigitalAccountTokenQRCode2Fragment.this.fragmentManager.popBackStack();
					return true;
				}
				return false;
			}
		});

		// configure UI
		TextView title = activity.findViewById(R.id.txtTitle);
		title.setText(getString(R.string.ralvelio_p2_sdk_label_token));

		// enable back button
		getRalvelioActivity().enableBack(new RalvelioActivity.MainActivityListener() {
			@Override
			public void handle () {
				TransactionDigitalAccountTokenQRCode2Fragment.this.fragmentManager.popBackStack();
			}
		});

		// buttons
		Button btnBack = view.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				TransactionDigitalAccountTokenQRCode2Fragment.this.fragmentManager.popBackStack();
			}
		});

		try {
			// Failures here are only logged. The screen then shows no preview and only the back
			// controls work.
			init();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// If permission is granted, verifyPermissions now finds nothing missing and opens the
		// camera. Otherwise the target receives RESULT_CANCELED and this screen is popped.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			verifyPermissions(getActivity());
		} else {
			Toast.makeText(getActivity(), "Permissão não concedida.", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(getContext(), TransactionDigitalAccountTokenQRCode2Fragment.class);
			getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, intent);
			this.fragmentManager.popBackStack();
		}
	}

	public void openCamera() {
		try {
			mCamera = Camera.open();
			if(mCamera != null) {
				Camera.Parameters params = mCamera.getParameters();
				List<String> focusModes;
				List<Camera.Size> psize = params.getSupportedPreviewSizes();
				// The first supported size in list order that matches 1280x720 or 800x480 wins.
				// For example, if 800x480 comes before 1280x720 in the list, 800x480 is used. If
				// neither is listed, the earlier values stay.
				for (Camera.Size size : psize) {
					if (size.width == 1280 && size.height == 720) {
						previewSize_width = 1280;
						previewSize_height = 720;
						break;
					} else if (size.width == 800  && size.height == 480) {
						previewSize_width = 800;
						previewSize_height = 480;
						break;
					}
				}

				if(!data_init) {
					frameImage = new Image(previewSize_width, previewSize_height, "Y800");
					data_init = true;
				}
				params.setPreviewSize(previewSize_width,previewSize_height);
				focusModes = params.getSupportedFocusModes();
				// Continuous-picture focus is turned on only when the camera lists it. Otherwise
				// use_auto_focus becomes false.
				if(focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
					use_auto_focus = true;
				} else {
					use_auto_focus = false;
				}
				if(use_auto_focus) {
					params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				}

				mCamera.setParameters(params);

				// This rotates only the preview shown on screen. Frames passed to previewCallback
				// keep the camera's native orientation.
				mCamera.setDisplayOrientation(90);

				// This needs mHolder's surface to exist, which is why openCamera is reached from
				// surfaceCreated.
				mCamera.setPreviewDisplay(mHolder);
				mCamera.setPreviewCallback(previewCallback);

				mCamera.startPreview();
			}
		} catch (Exception e) {
			Log.d("DBG","open camera failed!");
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (mHolder.getSurface() == null){
			return;
		}

		if(mCamera != null) {
			// stop the preview before the surface changes
			mCamera.stopPreview();

			// restart the preview with the same callback
			mCamera.setPreviewCallback(previewCallback);
			mCamera.startPreview();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			verifyPermissions(getActivity());
		} catch (Exception e) {
			mCamera = null;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Releases the camera when the surface goes away so it can be opened again later. Setting
		// it to null stops surfaceChanged from using a released camera.
		if(mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}
	}


	private final Runnable doAutoFocus = new Runnable() {
		public void run() {
			if(mCamera != null && autoFocusCallback != null) {
				mCamera.autoFocus(autoFocusCallback);
			}
		}
	};

	// Mimic continuous auto-focusing
	Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			autoFocusHandler.postDelayed(doAutoFocus, 100);
		}
	};

	Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			if (isTokenCaptured) return;
			frameImage.setData(data);
			int result = scanner.scanImage(frameImage);
			if (result != 0) {
				for (Symbol sym : scanner.getResults()) {
					String qrCodeToken = sym.getResult();
					// Only results that are six characters long and numeric are accepted. For
					// example, "123456" is sent, while "12AB56" or a longer text is skipped and
					// scanning continues.
					if (qrCodeToken.length() == 6 && ValidationHelper.isNumeric(qrCodeToken)) {
						isTokenCaptured = true;
						sendToken(qrCodeToken);
					}

				}
			}
		}
	};

	/**
	 * Only the first missing permission is requested, under REQUEST_CAMERA_PERMISSION. If none is
	 * missing, the camera opens straight away.
	 */
	public void verifyPermissions(Activity activity) {
		List<String> permissions = new ArrayList<>();
		for (String permission : PERMISSIONS) {
			if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(permission);
			}
		}

		if (permissions.size() > 0) {
			requestPermissions(new String[]{permissions.get(0)}, REQUEST_CAMERA_PERMISSION);
		} else {
			openCamera();
		}
	}

	// endregion Lifecycle
}
