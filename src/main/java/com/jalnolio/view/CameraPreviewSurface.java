package com.jalnolio.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

public class CameraPreviewSurface  extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = CameraPreviewSurface.class.getSimpleName();
	private SurfaceHolder m_Holder;
	private Camera m_Camera;
	
	public CameraPreviewSurface(Context context) {
		super(context);
		
		//Initiate the Surface Holder
		m_Holder = getHolder();
		m_Holder.addCallback(this);
		m_Holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Установка параметров камеры
		Camera.Parameters parameters = m_Camera.getParameters();
		List<Camera.Size> tar_size = parameters.getSupportedPictureSizes();
		Camera.Size psize = (Camera.Size) tar_size.get(Math.min(1, tar_size.size() - 1));
		parameters.setPictureSize(psize.width, psize.height);
		m_Camera.setParameters(parameters);
		m_Camera.startPreview();
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		//Open the Camera in preview mode
		m_Camera = Camera.open();

		try {
			m_Camera.setPreviewDisplay(holder);
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (m_Camera != null) {
			m_Camera.stopPreview();
			m_Camera.release();
			m_Camera = null;
		}
	}

	public Camera getCamera() {
	      return m_Camera;
	}	

}
