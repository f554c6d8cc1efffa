/*
 * Base view for the custom-drawn controls, holding the click parent, a fixed size, and a rectangle
 * and paint shared with subclasses. place stores the size, positions the view through setX and
 * setY, and lays it out right away. onMeasure then reports that stored size whatever the parent
 * asks for, so a control built with the context-only constructor measures as 0 by 0.
 */
package tm.fenlelia.net.controls;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import app.fenlelia.net.NetworkHub;

public class tmCtrl extends View
{  View parent=null;
   private int width=0;
   private int height=0;
   protected final Rect bounds=new Rect();
   final Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);

   public tmCtrl(Context context)
   {  super(context);
   }

   protected tmCtrl(Context context,View parent,float x,float y,float width,float height)
   {  super(context);

      try
      {  this.setBackgroundColor(0x00000000);
         this.parent=parent;
         place(x,y,width,height);
      }  catch (Exception ex)
      {  NetworkHub.reportDebug("tC_",ex.getMessage());
      }
   }

   /**
    * The measure specs are ignored, so a parent cannot stretch or shrink the control.
    */
   @Override
   protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec)
   {  try
      {  this.setMeasuredDimension(width,height);
      }  catch (Exception ex)
      {  NetworkHub.reportDebug("tC_M",ex.getMessage());
      }
   }

   public void place(float x,float y,float width,float height)
   {  try
      {  this.setX(x);
         this.setY(y);
         this.width=(int)width;
         this.height=(int)height;
         this.setLayoutParams(new RelativeLayout.LayoutParams(this.width,this.height));
         // Laying out at the origin gives the view its size at once, while its on-screen position
         // comes from the X and Y translation set above.
         this.layout(0,0,this.width,this.height);
         this.invalidate();
      }  catch (Exception ex)
      {  NetworkHub.reportDebug("tC_Ss",ex.getMessage());
      }
   }
}
