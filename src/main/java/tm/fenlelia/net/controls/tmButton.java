/*
 * Custom-drawn push button: a background bitmap scaled to the button's size, a bold text label,
 * and, for the connection types 12 to 15, a small connection icon to the left of the text. The
 * text is the localized string for the current button type, and the free-form label is used only
 * when that string is empty. A release passes the button and its type to the parent's click
 * callback. setButtonType and setLabel invalidate the view so that the next draw uses the new
 * value.
 */
package tm.fenlelia.net.controls;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import app.fenlelia.net.NetworkHub;
import app.fenlelia.net.R;

public final class tmButton extends tmCtrl
{  private int buttonType=0;
   private String label="";
   private Bitmap icon=null;
   private final Rect iconBounds=new Rect();

   public tmButton(Context context)
   {  super(context);
   }

   public tmButton(Context context,View parent,float x,float y,float width,float height,int button_type,int icon_resource)
   {  super(context,parent,x,y,width,height);

      try
      {  this.icon=NetworkHub.decodeResourceScaled(getContext().getResources(),icon_resource,(int)width,(int)height);
         bounds.set(0,0,(int)width,(int)height);
         // Square icon area inset by a sixth of the button size, with both far edges taken from
         // the height; for a button size of 96 and a height of 96 this gives (16,16,80,80), a
         // 64-pixel square.
         this.iconBounds.set(NetworkHub.buttonSize/6,NetworkHub.buttonSize/6,(int)(height-NetworkHub.buttonSize/6),(int)(height-NetworkHub.buttonSize/6));
         paint.setStyle(Paint.Style.FILL);
         paint.setTypeface(Typeface.DEFAULT_BOLD);
         paint.setTextSize(NetworkHub.cardBaseSize);
         paint.setColor(0xffFFE0B0);
         buttonType=button_type;
      }
      catch (Throwable ex)
      {  NetworkHub.reportDebug("tB_",ex.getMessage());
      }
   }

   @Override
   public void onDraw(Canvas canvas)
   {  try
      {  if (icon!=null) canvas.drawBitmap(icon,null,bounds,null);
         String text=LanguageTexts.localize(buttonType);
         // A localized string for the type takes priority, so a label set with setLabel shows only
         // for types that have no localized text.
         if (text.length()==0) text=label;
         if (text.length()!=0)
         {  int x=NetworkHub.buttonSize/5;
            int icon_res=0;
            switch (buttonType)
            {  case  12:    icon_res=R.drawable.ico_andr; break;
               case  15:    icon_res=R.drawable.ico_wifi; break;
               case  13:    icon_res=R.drawable.ico_btoo; break;
               case  14:    icon_res=R.drawable.ico_inet; break;
            }
            if (icon_res>0)
            {  Resources resources=getContext().getResources();
               if (null!=resources)
               {  Bitmap bitmap=NetworkHub.decodeResourceScaled(resources,icon_res,iconBounds.height(),iconBounds.height());
                  if (null!=bitmap)
                  {  canvas.drawBitmap(bitmap,null,iconBounds,null);
                     // Once an icon is drawn, the text starts at the view's height, just to the
                     // right of the square icon area.
                     x=this.getHeight();
                  }
               }
            }
            // drawText takes a baseline, so the baseline is one font size below the top margin to
            // keep the glyphs inside the button.
            canvas.drawText(text,x,NetworkHub.buttonSize/5+NetworkHub.cardBaseSize,paint);
         }
      }  catch (Throwable ex)
      {  NetworkHub.reportDebug("tB_D",ex.getMessage());
      }
   }

   @Override
   public boolean performClick()
   {  return super.performClick();
   }

   @Override
   public boolean onTouchEvent(MotionEvent event)
   {  try
      {  switch (event.getAction())
         {  case MotionEvent.ACTION_DOWN:
            {  return true;
            }
            case MotionEvent.ACTION_UP:
            {  if (null!=this.parent) ((NetworkHub.ViewCallback)this.parent).onButtonClick(this,buttonType);
               return true;
            }
         }
      }  catch (Throwable ex)
      {  NetworkHub.reportDebug("tB_T",ex.getMessage());
      }
      // Actions other than down and up run the click listeners and are reported as not handled.
      this.performClick();
      return false;
   }

   public void setLabel(String string)
   {  try
      {  this.label=string;
         // Redrawing matters only when the current type has no localized text, because only then
         // is the label shown.
         this.invalidate();
      }  catch (Throwable ex)
      {  NetworkHub.reportDebug("tB_SS",ex.getMessage());
      }
   }

   public void setButtonType(int button_type)
   {  try
      {  this.buttonType=button_type;
         this.invalidate();
      }  catch (Throwable ex)
      {  NetworkHub.reportDebug("tB_SR",ex.getMessage());
      }
   }

   /**
    * tmControl reads this to find which connection choice the button currently shows.
    */
   public int getButtonType()
   {  return buttonType;
   }
}
