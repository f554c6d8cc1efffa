/*
 * Text field with a transparent background that draws corner marks around itself after its normal
 * text rendering. readText and updateText wrap reading and replacing the text with error
 * reporting, and readText returns an empty string on failure.
 */
package tm.fenlelia.net.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatEditText;

import app.fenlelia.net.NetworkHub;

public final class tmEditText extends AppCompatEditText
{  private final Rect bounds=new Rect();

   /**
    * Takes its context from the running game, so NetworkHub.game must be set before this
    * constructor is used.
    */
   public tmEditText()
   {  super(NetworkHub.game.getContext());
      try
      {  setBackgroundColor(0x00000000);
      }  catch (Throwable ex)
      {  NetworkHub.reportDebug("tEt_",ex.getMessage());
      }
   }

   public tmEditText(Context context)
   {  super(context);
   }

   @Override
   public void onDraw(Canvas canvas)
   {  try
      {  super.onDraw(canvas);
         NetworkHub.drawCorners(0,0,this.getWidth(),this.getHeight(),canvas,bounds);
      }  catch (Throwable ex)
      {  NetworkHub.reportDebug("tEt_D",ex.getMessage());
      }
   }

   public String readText()
   {  try
      {  return this.getText().toString();
      }  catch (Throwable ex)
      {  NetworkHub.reportDebug("tEt_GT",ex.getMessage());
      }
      return "";
   }

   public void updateText(String string)
   {  try
      {  this.setText(string);
      }  catch (Throwable ex)
      {  NetworkHub.reportDebug("tEt_ST",ex.getMessage());
      }
   }
}
