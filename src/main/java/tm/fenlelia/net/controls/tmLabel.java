/*
 * Horizontal row holding a small icon, a spacer, a photo-sized framed picture, a second spacer and
 * a text label. The picture starts as the shared male avatar, can be swapped and rotated, or
 * removed entirely by passing a null bitmap. After removal, rotateIcon and setRotatingIcon with a
 * non-null bitmap fail inside their catch blocks, and getRotatingIcon returns null. setIconAsync
 * posts its update to the main looper, so it can be called from other threads.
 */
package tm.fenlelia.net.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.fenlelia.net.NetworkHub;

public final class tmLabel extends LinearLayout
{  private tmImgView iconView;
   private TextView textView;
   private tmImgView rotatingIcon;

   public tmLabel(Context context)
   {  super(context);
   }

   public tmLabel(String labelText)
   {  super(NetworkHub.game.getContext());

      try
      {  RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
         layoutParams.leftMargin=0;
         layoutParams.topMargin=0;
         this.setLayoutParams(layoutParams);
         this.setOrientation(HORIZONTAL);
         // Children line up along the bottom edge until alignTop switches them to the top.
         this.setGravity(Gravity.BOTTOM);
         iconView=NetworkHub.addImage(this,0,0,NetworkHub.cardBaseSize,NetworkHub.cardBaseSize,0,null,false);
         NetworkHub.addVerticalLayout(this,NetworkHub.cardBaseSize/2);
         rotatingIcon=NetworkHub.addImage(this,0,0,NetworkHub.photoSize,NetworkHub.photoSize,0,null,false);
         NetworkHub.addVerticalLayout(this,NetworkHub.cardBaseSize/2);
         // The text area is two card widths wide.
         textView=NetworkHub.addLabel(this,0,0,NetworkHub.cardWidth*2,0,labelText,1,false);
         // Because this is a shared default avatar, getRotatingIcon returns null until a different
         // bitmap is set.
         rotatingIcon.setBitmap(NetworkHub.maleAvatar);
         rotatingIcon.enableBorder();
         rotatingIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
      }
      catch (Throwable ex)
      {  NetworkHub.reportDebug("tL_",ex.getMessage());
      }
   }

   public void setIconAsync(final Bitmap bitmap)
   {  Handler mainHandler=new Handler(getContext().getMainLooper());

      Runnable myRunnable=new Runnable()
      {  @Override
         public void run()
         {  try
            {  iconView.setBitmap(bitmap);
            }  catch (Throwable ex)
            {  NetworkHub.reportDebug("tL_Tr",ex.getMessage());
            }
         }
      };
      mainHandler.post(myRunnable);
   }

   public String getLabelText()
   {  try
      {  return textView.getText().toString();
      }  catch (Throwable ex)
      {  NetworkHub.reportDebug("tL_Gt",ex.getMessage());
      }
      return "";
   }

   public void setRotatingIcon(Bitmap bitmap,float angle)
   {  try
      {  if (null==bitmap)
         {  this.removeView(rotatingIcon);
            rotatingIcon=null;
         }
         else
         {  rotatingIcon.setBitmap(bitmap);
            // The angle is in degrees, around the view's pivot, which is its centre by default.
            rotatingIcon.setRotation(angle);
         }
      }  catch (Throwable ex)
      {  NetworkHub.reportDebug("tL_Sp",ex.getMessage());
      }
   }

   public Bitmap getRotatingIcon()
   {  try
      {  if (null!=rotatingIcon) return rotatingIcon.getBitmap();
      }  catch (Throwable ex)
      {  NetworkHub.reportDebug("tL_Sp",ex.getMessage());
      }
      return null;
   }

   /**
    * The angle is absolute, replacing any earlier rotation rather than adding to it.
    */
   public void rotateIcon(float angle)
   {  try
      {  rotatingIcon.setRotation(angle);
      }  catch (Throwable ex)
      {  NetworkHub.reportDebug("tL_R",ex.getMessage());
      }
   }

   public void alignTop()
   {  try
      {  this.setGravity(Gravity.TOP);
      }  catch (Throwable ex)
      {  NetworkHub.reportDebug("tL_G",ex.getMessage());
      }
   }
}
