package com.jalnolio.activity.live.viewpager;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Drag and pinch-zoom through an ImageView's image matrix. Each gesture rebuilds from savedMatrix,
 * so move events don't compound. It must be attached to an ImageView, or the cast throws.
 */
public class MulitPointTouchListener implements View.OnTouchListener 
{
   // These matrices will be used to scale points of the image
   Matrix matrix = new Matrix();
   Matrix savedMatrix = new Matrix();
   // The 3 states (events) which the user is trying to perform
   static final int NONE = 0;
   static final int DRAG = 1;
   static final int ZOOM = 2;
   int mode = NONE;
   // these PointF objects are used to record the point(s) the user is touching
   PointF start = new PointF();
   PointF mid = new PointF();
   float oldDist = 1f;

   private static final String TAG = "Touch";
   /**
    * Formats the action, pointer id and each pointer's coordinates, e.g. "event ACTION_MOVE[#0(pid
    * 0)=120,340]".
    */
   private void dumpEvent(MotionEvent event) {
       String names[] = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,
                          "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
       StringBuilder sb = new StringBuilder();
       int action = event.getAction();
       int actionCode = action & MotionEvent.ACTION_MASK;
       sb.append("event ACTION_" ).append(names[actionCode]);
       if (actionCode == MotionEvent.ACTION_POINTER_DOWN
             || actionCode == MotionEvent.ACTION_POINTER_UP) {
           sb.append("(pid " ).append(
          action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
           sb.append(")" );
       }
       sb.append("[" );
       for (int i = 0; i < event.getPointerCount(); i++) {
           sb.append("#" ).append(i);
           sb.append("(pid " ).append(event.getPointerId(i));
           sb.append(")=" ).append((int) event.getX(i));
           sb.append("," ).append((int) event.getY(i));
           if (i + 1 < event.getPointerCount())
              sb.append(";" );
       }
       sb.append("]" );
   }
   
   @Override
   public boolean onTouch(View v, MotionEvent event) 
   {
      ImageView view = (ImageView) v;
      // make the image scalable as a matrix
      view.setScaleType(ImageView.ScaleType. MATRIX);
      float scale;
      dumpEvent(event);

      // handle touch events here
      switch (event.getAction() & MotionEvent. ACTION_MASK) 
      {
         case MotionEvent.ACTION_DOWN: // first finger down only
            // Starts from the current image matrix so a new drag continues from where the last
            // gesture left the image.
            savedMatrix. set(view.getImageMatrix());
            matrix.set(savedMatrix);
            start.set( event.getX(), event.getY());
            mode = DRAG;
            break;
            
         case MotionEvent.ACTION_UP: // first finger lifted
         // Lifting any finger ends the gesture; a remaining finger won't drag until a new DOWN.
         case MotionEvent.ACTION_POINTER_UP: // second finger lifted
            mode = NONE;
            break;
            
         case MotionEvent.ACTION_POINTER_DOWN: // second finger down
            oldDist = spacing( event);
            // Pinches that start under 10px apart are ignored, which also keeps oldDist away from
            // zero before it is divided by.
            if (oldDist > 10f) 
            {
               // Rebases the zoom on the result of any drag so far.
               savedMatrix. set(matrix);
               midPoint( mid, event);
               mode = ZOOM;
            }
            break;
            
         case MotionEvent.ACTION_MOVE:

            if (mode == DRAG)  //movement of first finger
            { 
               matrix.set( savedMatrix);
               // The offset is measured from the touch-down point each time. Down at (100,100) and
               // now at (130,90) shifts the image by (30,-10).
               matrix.postTranslate(event.getX() - start.x, event.getY() - start.y); 
            }
            else if (mode == ZOOM) // pinch zooming
            { 
               float newDist = spacing(event);
               if (newDist > 10f) 
               {
                  matrix.set(savedMatrix);
                  // If the fingers were 200px apart at the start and are 300px now, the scale is
                  // 1.5 about the midpoint.
                  scale = newDist / oldDist; //setting the scaling of the matrix...if scale > 1 means zoom in...if scale < 1 means zoom out
                  matrix.postScale(scale, scale, mid.x, mid. y);
               }
            }
            break;
      }

      view.setImageMatrix(matrix); // display the transformation on screen
      return true; // indicate event was handled
   }

   /*
    * --------------------------------------------------------------------------
    * Method: spacing Parameters: MotionEvent Returns: float Description:
    * checks the spacing between the two fingers on touch
    * ----------------------------------------------------
    */

   private float spacing(MotionEvent event) 
   {
      // Reads pointers 0 and 1, so it is only called while at least two are down.
      float x = event.getX(0) - event.getX(1);
      float y = event.getY(0) - event.getY(1);
      return (float) Math.sqrt(x * x + y * y);
   }

   /*
    * --------------------------------------------------------------------------
    * Method: midPoint Parameters: PointF object, MotionEvent Returns: void
    * Description: calculates the midpoint between the two fingers
    * ------------------------------------------------------------
    */

   private void midPoint(PointF point, MotionEvent event) 
   {
      float x = event.getX(0) + event.getX(1);
      float y = event.getY(0) + event.getY(1);
      point.set(x / 2, y / 2);
   }
}
