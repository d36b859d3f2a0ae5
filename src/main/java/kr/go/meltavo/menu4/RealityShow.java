/*
 * Shows the live camera picture with a drawn arrow, a downloaded picture and a distance laid over
 * it, all pointing toward one destination whose latitude, longitude and picture URL come from the
 * launching intent. onCreate stacks three views: the camera preview, a bottom bar with an exit
 * button, and a transparent overlay whose background thread draws each frame. onResume either asks
 * the user to turn GPS on, or calls locationInit, which registers location and GPS-status
 * listeners and shows a waiting dialog fed by a counting thread. The shared fields mHeading
 * (orientation sensor), myLocation (location listener) and isLocationInit (first-fix flag) are
 * written by callbacks and read by the overlay thread on every frame.
 */
package kr.go.meltavo.menu4;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff.Mode;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Display;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.List;

import kr.go.meltavo.R;

public class RealityShow extends Activity {
	private SensorManager mSensorManager;
	private SensorEventListener mSensorListener;
	private RealityView mRealityView;
	private RealityOverlayView mOverlayView;
	/**
	 * Azimuth in degrees from the orientation sensor's values[0], written by the sensor callback
	 * and read by the overlay thread to turn the arrow.
	 */
	private float mHeading = 0;

	private RelativeLayout bottomBar;
	private LinearLayout bottomLinear;
	private Button bottomBtn;
	private TextView text;

	private Location myLocation;
	private Location destLocation;
	private double destLat;
	private double destLong;
	private String destUrl;

	private LocationManager locationManager;

	private LocationListener mListener;
	private GpsStatus.Listener gpsStatusListener;
	/**
	 * Drawing gate: the overlay draws only while this is true. It is set on the first GPS fix and
	 * cleared when GPS stops or in onPause, and onResume branches on it.
	 */
	private boolean isLocationInit;

	private int mGpsStatus;
	private Display display;
	private int displayWidth;
	private int displayHeight;
	/**
	 * Bearing in degrees, 0 to 360, from the current position to the destination, recomputed on
	 * every overlay frame.
	 */
	private float destAngle;

	private ProgressDialog progressDialog;
	private ProgressThread progressThread;
	private AlertDialog reconnectDialog;
	final static int PROGRESS_DIALOG = 0;
	final static int RECONNECT_DIALOG = 1;

	private Context mContext;

	/**
	 * Created on the main thread, so the dialog calls below run there. ProgressThread posts a tick
	 * about every 100 ms, so 200 ticks is roughly 20 seconds without a fix, which swaps the
	 * waiting dialog for the reconnect dialog. A total of 1000 or more only comes from
	 * setTotal(1000) on the first fix and just closes the waiting dialog. Dismissing also stops
	 * the thread through the dialog's dismiss listener.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int total = msg.getData().getInt("total");

			if (total >= 200 && total < 1000) {
				progressDialog.dismiss();
				showDialog(RECONNECT_DIALOG);

			} else if (total >= 1000) {
				progressDialog.dismiss();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView or the window rejects the feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 센서매니저
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensorListener = new SensorEventListener() {
			public void onSensorChanged(SensorEvent se) {
				synchronized (this) {
					mHeading = se.values[0];
				}
			}

			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
		};

		// 로케이션 init
		isLocationInit = false;

		// The launching intent must carry extras; a missing latitude or longitude reads as 0.0.
		destLat = getIntent().getExtras().getDouble("latitude");
		destLong = getIntent().getExtras().getDouble("longitude");
		destUrl = getIntent().getExtras().getString("url");

		// surface view
		mRealityView = new RealityView(this);
		mOverlayView = new RealityOverlayView(this);
		// A translucent pixel format plus top z-order lets the camera preview show through
		// wherever the overlay is cleared to transparent.
		mOverlayView.getHolder().setFormat(PixelFormat.RGBA_8888);
		mOverlayView.setZOrderOnTop(true);

		// 디스플레이 가로, 세로 사이즈
		display = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		displayWidth = display.getWidth();
		displayHeight = display.getHeight();

		// 화면 배치
		initBottomBar();

		// Order of layering: the camera preview goes in first and the bar next. The overlay is
		// added last, and its top z-order keeps it above both.
		setContentView(mRealityView, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		addContentView(bottomBar, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));

		addContentView(mOverlayView, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));

	}

	private void initBottomBar() {
		bottomBar = new RelativeLayout(this);
		bottomBar.setGravity(Gravity.BOTTOM);

		bottomLinear = new LinearLayout(this);
		bottomLinear.setOrientation(LinearLayout.HORIZONTAL);
		// Bar height is at least a tenth of the screen, e.g. 80 px on an 800 px tall display.
		bottomLinear.setMinimumHeight(display.getHeight() / 10);
		bottomLinear.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		bottomLinear.setGravity(Gravity.CENTER);
		bottomLinear.setBackgroundColor(Color.BLACK);

		text = new TextView(this);
		text.setText("증강현실을 종료 하시겠습니까?   ");
		text.setGravity(Gravity.CENTER);
		text.setTextColor(Color.GREEN);

		bottomBtn = new Button(this);
		bottomBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		bottomBtn.setTextColor(Color.RED);
		bottomBtn.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		bottomBtn.setTypeface(Typeface.DEFAULT_BOLD);
		bottomBtn.setGravity(Gravity.CENTER);
		bottomBtn.setText("종료하기");

		bottomLinear.addView(text);
		bottomLinear.addView(bottomBtn);

		bottomBar.addView(bottomLinear);
	}

	/**
	 * Camera preview surface: opens the camera when the surface exists, picks a preview size when
	 * it is sized, and releases the camera when it goes away.
	 */
	class RealityView extends SurfaceView implements SurfaceHolder.Callback {

		SurfaceHolder mHolder;
		Camera mCamera;

		int mFrameWidth;
		int mFrameHeight;

		public RealityView(Context context) {
			super(context);

			// Both views write the activity's mContext, which the overlay later passes to its
			// drawing thread.
			mContext = context;
			mHolder = getHolder();
			mHolder.addCallback(this);
			setFocusable(true);

			mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			// The camera is gone when setting the preview display failed.
			if (mCamera == null)
				return;
			Camera.Parameters parameters = mCamera.getParameters();
			List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();

			mFrameWidth = width;
			mFrameHeight = height;

			// Picks the supported preview size whose height is nearest the surface height, taking
			// the width from that same entry. E.g. for height 480 with 640x480 and 1280x720, the
			// diffs are 0 and 240, so 640x480 wins. Ties keep the earlier entry, and an empty list
			// leaves the surface's own size.
			double minDiff = Double.MAX_VALUE;

			for (Size size : sizes) {
				if (Math.abs(size.height - height) < minDiff) {
					mFrameWidth = size.width;
					mFrameHeight = size.height;
					minDiff = Math.abs(size.height - height);
				}
			}

			parameters.setPreviewSize(mFrameWidth, mFrameHeight);
			mCamera.setParameters(parameters);
			mCamera.startPreview();

		}

		public void surfaceCreated(SurfaceHolder holder) {
			mCamera = Camera.open();

			try {
				// Rotates the preview 90 degrees so it appears upright on a portrait screen.
				mCamera.setDisplayOrientation(90);
				mCamera.setPreviewDisplay(holder);
			} catch (IOException exception) {
				// On failure the camera is released and nulled, so surfaceChanged and
				// surfaceDestroyed skip it.
				mCamera.stopPreview();
				mCamera.release();
				mCamera = null;
			}

		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			if (mCamera == null)
				return;
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	class RealityOverlayView extends SurfaceView implements
			SurfaceHolder.Callback {
		SurfaceHolder mHolder;
		ImgThread thread;

		public RealityOverlayView(Context context) {
			super(context);

			mContext = context;
			mHolder = getHolder();
			mHolder.addCallback(this);
			setFocusable(true);
		}

		class ImgThread extends Thread {
			private SurfaceHolder mSurfaceHolder;
			private Bitmap webImg;
			private boolean threadOn;
			/**
			 * Thirteen arrow images, indexed 0 to 12 by 30-degree sector of the bearing.
			 */
			private Drawable mArrow[] = new Drawable[13];
			private int arrowCnt;

			public ImgThread(SurfaceHolder surfaceHolder, Context context) {
				mSurfaceHolder = surfaceHolder;

				Resources res = context.getResources();

				mArrow[0] = res.getDrawable(R.drawable.arrow0);
				mArrow[1] = res.getDrawable(R.drawable.arrow1);
				mArrow[2] = res.getDrawable(R.drawable.arrow2);
				mArrow[3] = res.getDrawable(R.drawable.arrow3);
				mArrow[4] = res.getDrawable(R.drawable.arrow4);

				mArrow[5] = res.getDrawable(R.drawable.arrow5);
				mArrow[6] = res.getDrawable(R.drawable.arrow6);
				mArrow[7] = res.getDrawable(R.drawable.arrow7);
				mArrow[8] = res.getDrawable(R.drawable.arrow8);

				mArrow[9] = res.getDrawable(R.drawable.arrow9);
				mArrow[10] = res.getDrawable(R.drawable.arrow10);
				mArrow[11] = res.getDrawable(R.drawable.arrow11);
				mArrow[12] = res.getDrawable(R.drawable.arrow12);	

				threadOn = true;
			}

			public void setThreadOn(boolean val) {
				threadOn = val;
			}

			public boolean getThreadOn() {
				return threadOn;
			}

			/**
			 * Downloads the picture once, then loops drawing frames until threadOn is cleared.
			 */
			public void run() {
				// The picture is fetched here, off the main thread that creates this thread.
				HttpURLConnection conn = null;
				try {
					URL imageURL = new URL(destUrl);

					conn = (HttpURLConnection) imageURL
							.openConnection();
					BufferedInputStream bis = new BufferedInputStream(
							conn.getInputStream(), 10 * 1024);
					// If decoding fails or the download throws, webImg stays null and the picture
					// is simply not drawn.
					webImg = BitmapFactory.decodeStream(bis);

					bis.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (conn != null)
						conn.disconnect();
				}

				Canvas c;
				// Each pass locks the canvas, draws only once a fix exists, and posts the canvas.
				// Before the fix, frames are posted without being drawn on.
				while (threadOn) {
					c = null;
					try {
						c = mSurfaceHolder.lockCanvas(null);
						synchronized (mSurfaceHolder) {

							if (isLocationInit) {
								// Clears the whole overlay to transparent so the camera preview
								// shows through around the drawings.
								c.drawColor(Color.TRANSPARENT, Mode.CLEAR);
								Paint paint = new Paint();
								paint.setAntiAlias(true);
								paint.setColor(Color.RED);
								paint.setTextSize(40);
								destAngle = bearingP1toP2(
										myLocation.getLatitude(),
										myLocation.getLongitude(), destLat,
										destLong);

								// Rounds the bearing to the nearest 30-degree sector. E.g. 100
								// gives (100+15)/30 = 3, so arrow3; 10 gives 0; 350 gives 365/30 =
								// 12. A NaN bearing casts to 0.
								arrowCnt = ((int) destAngle + 15) / 30;

								// The matrix is saved, then rotated by minus the heading about the
								// view centre so the arrow turns as the device turns. It is
								// restored before the picture and text are drawn, so those stay
								// upright.
								c.save(Canvas.MATRIX_SAVE_FLAG);

								// 화살표 회전
								c.rotate(-mHeading, getWidth() * 0.5f,
										getHeight() * 0.5f);

								// arrow draw							
								mArrow[arrowCnt].setBounds(displayWidth / 2 - 100,
										displayHeight / 2 - 100, displayWidth / 2 + 100,
										displayHeight / 2 + 100);
								mArrow[arrowCnt].draw(c);
								// Sleeping while the canvas is locked limits the loop to roughly
								// ten frames per second.
								sleep(100);
								c.restore();
								
								// 해당장소의 해당화면과 거리 구하기
								if (webImg != null)
									c.drawBitmap(webImg, displayWidth / 2 - webImg.getWidth() / 2, webImg.getHeight() / 2, paint);

								String distanceText = distance(myLocation.getLatitude(), myLocation.getLongitude(), 
										destLat, destLong);
								
								// Centres the distance text horizontally, 140 px below the display
								// centre, which is 40 px under the arrow's bottom edge.
								c.drawText(distanceText, displayWidth / 2 - paint.measureText(distanceText) / 2, displayHeight / 2 + 140, paint);
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (c != null) {
							mSurfaceHolder.unlockCanvasAndPost(c);
						}
					}
				}
			}
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		/**
		 * A new thread is made for every surface creation, because a finished Thread cannot be
		 * restarted. As a daemon, it will not keep the process alive.
		 */
		public void surfaceCreated(SurfaceHolder holder) {
			thread = new ImgThread(mHolder, mContext);
			thread.setDaemon(true);
			thread.start();
		}

		/**
		 * Clearing the flag and then joining waits for the current frame to finish before the
		 * surface is torn down. The retry loop runs once, even if the join is interrupted.
		 */
		public void surfaceDestroyed(SurfaceHolder holder) {

			boolean retry = true;
			thread.setThreadOn(false);

			while (retry) {
				try {
					thread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				retry = false;
			}
		}
	}	

	/**
	 * Both dialogs call removeDialog when dismissed, so each showDialog builds a new one. For the
	 * waiting dialog that also means a new ProgressThread counting from 0.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case PROGRESS_DIALOG:
			progressDialog = new ProgressDialog(this);

			progressDialog.setMessage("GPS 위성과 연결중입니다.");
			progressDialog.setCancelable(false);
			progressDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							// Stops the counter before the dialog is dropped, so no further ticks
							// reach the handler's dismiss logic.
							progressThread.setState(ProgressThread.STATE_DONE);
							removeDialog(PROGRESS_DIALOG);
						}
					});

			progressThread = new ProgressThread(handler);
			progressThread.setDaemon(true);
			progressThread.start();
			dialog = progressDialog;
			break;

		case RECONNECT_DIALOG:
			reconnectDialog = new AlertDialog.Builder(this)
					.setMessage(
							"GPS위성과 연결 실패 하였습니다.\n 다시한번 연결하시겠습니까? \n [실외에서 사용하여 주십시요]")
					.setPositiveButton("재시도",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Retry closes this dialog and shows a new waiting dialog,
									// restarting the 20-second count.
									dialog.cancel();
									showDialog(PROGRESS_DIALOG);
								}
							})
					.setNegativeButton("종료",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
									finish();
								}
							}).setCancelable(false).create();

			reconnectDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							removeDialog(RECONNECT_DIALOG);
						}
					});
			dialog = reconnectDialog;
			break;
		}
		return dialog;
	}

	/**
	 * Posts a rising counter to the handler about every 100 ms until its state is set to done.
	 */
	class ProgressThread extends Thread {
		Handler mHandler;
		final static int STATE_DONE = 0;
		final static int STATE_RUNNING = 1;
		int mState;
		int total;
		boolean state = false;

		ProgressThread(Handler h) {
			mHandler = h;
		}

		public void run() {

			// Runs until the waiting dialog's dismiss listener sets STATE_DONE.
			mState = STATE_RUNNING;
			total = 0;
			while (mState == STATE_RUNNING) {
				if (!state) {

					try {
						Thread.sleep(100);
					} catch (Exception e) {
						e.printStackTrace();
					}

					Message msg = mHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putInt("total", total);
					msg.setData(b);
					mHandler.sendMessage(msg);

					// Incremented after sending, so the first message carries 0. If setTotal(1000)
					// lands between send and increment, 1001 is sent, which still takes the
					// at-least-1000 branch.
					total++;
				}
			}
		}

		public void setTotal(int num) {
			total = num;
		}

		public void setState(int state) {
			mState = state;
		}
	}

	/**
	 * Called from onResume only when GPS is enabled and no fix has been flagged yet. It seeds
	 * myLocation with the last known GPS fix, which may be null, then registers the listeners and
	 * opens the waiting dialog.
	 */
	private void locationInit() {
		myLocation = locationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);

		gpsStatusListener = new GpsStatus.Listener() {
			public void onGpsStatusChanged(int event) {
				switch (event) {
				// Losing GPS hides the overlay drawings until the next first fix.
				case GpsStatus.GPS_EVENT_STOPPED:
					isLocationInit = false;
					break;
				}

				// Forcing total to 1000 makes the next handler tick dismiss the progress dialog.
				// Setting isLocationInit lets the overlay thread start drawing.
				if (event == GpsStatus.GPS_EVENT_FIRST_FIX) {
					// progressDialog and progressThread are created together in onCreateDialog, so
					// this check also ensures the thread exists.
					if (progressDialog != null) {
						progressThread.setTotal(1000);
						isLocationInit = true;
					}
				}

			}
		};

		mListener = new LocationListener() {
			public void onStatusChanged(String provider, int status,
					Bundle extras) {
				switch (status) {
				case LocationProvider.AVAILABLE:
					mGpsStatus = LocationProvider.AVAILABLE;
					break;

				case LocationProvider.OUT_OF_SERVICE:
					mGpsStatus = LocationProvider.OUT_OF_SERVICE;
					break;
				case LocationProvider.TEMPORARILY_UNAVAILABLE:
					mGpsStatus = LocationProvider.TEMPORARILY_UNAVAILABLE;
					break;
				}
			}

			public void onProviderEnabled(String provider) {
				mGpsStatus = LocationProvider.AVAILABLE;
			}

			public void onProviderDisabled(String provider) {
				mGpsStatus = LocationProvider.TEMPORARILY_UNAVAILABLE;
			}

			// Only the latest fix is kept; the overlay thread reads it on its next frame.
			public void onLocationChanged(Location location) {
				if (location != null) {
					try {
						myLocation = location;
					} catch (Exception e) {
					}
				}
			}
		};

		// Updates arrive at most once per 1000 ms and only after at least 5 m of movement.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				1000, (float) 5, mListener);
		locationManager.addGpsStatusListener(gpsStatusListener);
		showDialog(PROGRESS_DIALOG);
	}

	protected void onResume() {
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// If the flag survived onPause, the existing listeners are registered again without a new
		// waiting dialog. Otherwise the user is either asked to enable GPS or sent through the
		// full setup.
		if (isLocationInit) {
			myLocation = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 1000, (float) 5, mListener);
			locationManager.addGpsStatusListener(gpsStatusListener);
		} else {

			if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				// After the user returns from the settings screen, onResume runs again and
				// re-checks the provider.
				alertCheckGPS();
			} else {
				locationInit();
			}
		}

		mSensorManager.registerListener(mSensorListener, mSensorManager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_UI);
		super.onResume();
	}

	private void alertCheckGPS() {
		new AlertDialog.Builder(this)
				.setMessage("현재 위치를 수신하기 위한 GPS 옵션이 꺼져있습니다.켜시겠습니까?")
				.setCancelable(false)
				.setPositiveButton("GPS켜기",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent gpsOption = new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivity(gpsOption);
							}
						})
				.setNegativeButton("종료", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						finish();
					}
				}).create().show();
	}

	protected void onPause() {
		// Listeners are removed and the flag cleared only while GPS is on. A cleared flag sends
		// the next onResume through locationInit and a new waiting dialog.
		if (locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			locationManager.removeGpsStatusListener(gpsStatusListener);
			locationManager.removeUpdates(mListener);
			isLocationInit = false;
		}

		if (progressDialog != null) {
			// Dismissing triggers the dialog's listener, which stops ProgressThread and removes
			// the dialog.
			progressDialog.dismiss();
		}

		if (reconnectDialog != null) {
			removeDialog(RECONNECT_DIALOG);
		}

		if (mSensorListener != null) {
			mSensorManager.unregisterListener(mSensorListener);
		}

		super.onPause();
	}

	protected void onDestroy() {
		// onPause keeps the listeners while GPS is off, for onResume; they go with the screen.
		if (mListener != null) {
			locationManager.removeGpsStatusListener(gpsStatusListener);
			locationManager.removeUpdates(mListener);
		}
		super.onDestroy();
	}

	/**
	 * Location.distanceBetween puts the distance in meters in results[0]; 1000 m or more is shown
	 * in kilometers. The ".###" pattern gives up to three decimals and drops a leading zero, e.g.
	 * 2500 becomes "2.5 Km", 750 becomes "750 meter", 0.5 becomes ".5 meter".
	 */
	public String distance(double loc1_lat, double loc1_long, double loc2_lat,
			double loc2_long) {
		float[] results = new float[3];
		Location.distanceBetween(loc1_lat, loc1_long, loc2_lat, loc2_long,
				results);

		String result;

		if (results[0] >= 1000) {
			float temp = results[0] * 0.001f;
			DecimalFormat format = new DecimalFormat(".###");
			result = format.format(temp) + " Km";
		} else {
			DecimalFormat format = new DecimalFormat(".###");
			result = format.format(results[0]) + " meter";
		}
		return result;
	}

	/**
	 * Finds the angular distance with the spherical law of cosines, then the initial bearing with
	 * acos, which only yields 0 to 180. The sign of sin(dest lon minus cur lon) picks the half:
	 * westward results become 360 minus the angle. E.g. from the equator, a point 1 degree east
	 * gives acos(0) = 90, and 1 degree west gives 270. Identical points divide by sin(0) and give
	 * NaN.
	 */
	public float bearingP1toP2(double P1_latitude, double P1_longitude,
			double P2_latitude, double P2_longitude) {

		double Cur_Lat_radian = P1_latitude * (3.141592 / 180);
		double Cur_Lon_radian = P1_longitude * (3.141592 / 180);

		double Dest_Lat_radian = P2_latitude * (3.141592 / 180);
		double Dest_Lon_radian = P2_longitude * (3.141592 / 180);

		double radian_distance = 0;
		radian_distance = Math.acos(Math.sin(Cur_Lat_radian)
				* Math.sin(Dest_Lat_radian)
				+ Math.cos(Cur_Lat_radian) * Math.cos(Dest_Lat_radian)
				* Math.cos(Cur_Lon_radian - Dest_Lon_radian));

		double radian_bearing = Math
				.acos((Math.sin(Dest_Lat_radian) - Math.sin(Cur_Lat_radian)
						* Math.cos(radian_distance))
						/ (Math.cos(Cur_Lat_radian) * Math
								.sin(radian_distance)));

		double true_bearing = 0;
		if (Math.sin(Dest_Lon_radian - Cur_Lon_radian) < 0) {
			true_bearing = radian_bearing * (180 / 3.141592);
			true_bearing = 360 - true_bearing;
		} else {
			true_bearing = radian_bearing * (180 / 3.141592);
		}

		// The double is narrowed to float by parsing its decimal string form.
		String result = String.valueOf(true_bearing);

		return Float.valueOf(result);
	}
}
