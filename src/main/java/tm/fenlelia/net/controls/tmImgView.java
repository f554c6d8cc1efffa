package tm.fenlelia.net.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;

import app.fenlelia.net.NetworkHub;

/**
 * Image view that keeps its own reference to the shown bitmap and draws only while that bitmap is
 * present and not recycled. An optional green border is drawn as four lines at the size given to
 * the constructor, which also sets the decode size for loadResource. getBitmap hides the two
 * shared default avatars.
 */
public class tmImgView extends AppCompatImageView
{  public Bitmap bitmap=null;
   /**
    * Set only by the size constructor; both stay 0 with the context-only constructor.
    */
   private int  boundsWidth;
   private int  boundsHeight;
   private Paint borderPaint=null;
   private Boolean showBorder=false;
   public tmImgView(Context context)
   {  super(context);
   }

   public tmImgView (float width,float height)
   {  super (NetworkHub.game.getContext());
      try
      {  this.boundsWidth=(int)width;
         this.boundsHeight=(int)height;
      }  catch (Throwable ex)
      {  NetworkHub.reportDebug("tIv_",ex.getMessage());
      }
   }

   @Override
   public void onDraw(Canvas canvas)
   {  try
      {  if (bitmap!=null && !bitmap.isRecycled())
         {  super.onDraw(canvas);
            if (showBorder && null!=borderPaint)
            {  canvas.drawLine(0,0,0,boundsHeight,borderPaint);
               canvas.drawLine(0,0,boundsWidth,0,borderPaint);
               canvas.drawLine(boundsWidth,boundsHeight,boundsWidth,0,borderPaint);
               canvas.drawLine(boundsWidth,boundsHeight,0,boundsHeight,borderPaint);
            }
         }
      }  catch (Throwable ex)
      {  NetworkHub.reportDebug("tIv_D",ex.getMessage());
      }
   }

   @Override
   public boolean performClick()
   {  super.performClick();
      // Click listeners run, but the click is always reported as not handled.
      return false;
   }

   public void enableBorder()
   {  try
      {  this.showBorder=true;
         borderPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
         borderPaint.setStyle(Paint.Style.STROKE);
         // Two density-scaled pixels wide, so the border looks the same on any screen density.
         borderPaint.setStrokeWidth(NetworkHub.density*2);
         borderPaint.setColor(0xff006000);
         this.invalidate();
      }  catch (Throwable ex)
      {  NetworkHub.reportDebug("tIv_F",ex.getMessage());
      }
   }

   public void loadResource(int resId)
   {  try
      {  bitmap=NetworkHub.decodeResourceScaled(getContext().getResources(),resId,boundsWidth,boundsHeight);
         // When decoding returns null the field is left null, so onDraw draws nothing even though
         // the image view still holds its previous bitmap.
         if (bitmap!=null) setBitmap(bitmap);
      }  catch (Throwable ex)
      {  NetworkHub.reportDebug("tIv_IR",ex.getMessage());
      }
   }

   public void setBitmap(Bitmap bitmap)
   {  try
      {  if (bitmap==null)
         {  this.bitmap=null;
            setImageBitmap(null);
         }
         else
         {  if (!bitmap.isRecycled())
            {  this.bitmap=bitmap;
               setImageBitmap(this.bitmap);
            }
            else
            {  NetworkHub.reportDebug("tIv_IB2","");
               return;
            }
         }
         this.invalidate();
      }  catch (Throwable ex)
      {  NetworkHub.reportDebug("tIv_Sb",ex.getMessage());
      }
   }

   public Bitmap getBitmap()
   {  try
      {  if (this.bitmap!=NetworkHub.maleAvatar && this.bitmap!=NetworkHub.femaleAvatar)
            return this.bitmap;
      }  catch (Throwable ex)
      {  NetworkHub.reportDebug("tIv_Gb",ex.getMessage());
      }
      return null;
   }
}
