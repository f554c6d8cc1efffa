/*
 * Draws one scaled icon in the second button-sized square along the top and, on a finger release,
 * opens the game's options or chat screen depending on the drawable resource it was built with. A
 * touch-down is consumed so that the matching release is delivered here. Releases do nothing while
 * the game is missing or reports itself busy.
 */
package tm.fenlelia.net.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import app.fenlelia.net.NetworkHub;
import app.fenlelia.net.R;

public final class tmButOpts extends tmCtrl
{  private int buttonId=0;
   private Bitmap icon=null;

   public tmButOpts(Context context)
   {  super(context);
   }

   public tmButOpts(Context context,int icon_res)
   {  super(context,null,0,0,0,0);
      try
      {  buttonId=icon_res;
         icon=NetworkHub.decodeResourceScaled(getContext().getResources(),buttonId,NetworkHub.buttonSize,NetworkHub.buttonSize);
         // The icon square sits one button width in from the left; with a button size of 96 the
         // rectangle is (96,0,192,96).
         this.bounds.set(NetworkHub.buttonSize,0,NetworkHub.buttonSize*2,NetworkHub.buttonSize);
      }  catch (Throwable ex)
      {  NetworkHub.reportError("tBo_",ex.getMessage());
      }
   }

   @Override
   public void onDraw(Canvas canvas)
   {  try
      {  if (icon!=null) canvas.drawBitmap(icon,null,bounds,null);
      }  catch (Throwable ex)
      {  NetworkHub.reportDebug("tBo_D",ex.getMessage());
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
            // The release is reported as handled even when no screen opens, such as while the game
            // is busy or the resource matches neither icon.
            case MotionEvent.ACTION_UP:
            {  if (null!=NetworkHub.game && !NetworkHub.game.busy)
               {  if (buttonId==R.drawable.but_opts) NetworkHub.game.showOptions();
                  else
                  if (buttonId==R.drawable.but_chat) NetworkHub.game.showChat();
               }
               return true;
            }
         }
      }  catch (Throwable ex)
      {  NetworkHub.reportDebug("tBo_T",ex.getMessage());
      }
      // Only actions other than down and up reach this point: they run the click listeners and are
      // reported as not handled.
      this.performClick();
      return false;
   }
}
