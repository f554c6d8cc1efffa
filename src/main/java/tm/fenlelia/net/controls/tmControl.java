/*
 * Builds one row of a settings panel from its mode, draws a localized caption on the left, and
 * acts as the click callback for the buttons it creates. The width is split into seven units: the
 * caption takes the left three and the control the right four, except in mode 1, where two buttons
 * fill the left part and no caption is drawn. Clicks toggle the shared layout mode, cycle the
 * connection-type button through the choices allowed on the current platform, open a
 * language-specific encyclopedia page, or pass on to the game's about, message or options screens.
 * refresh and getButtonType expose the child views that are kept in fields.
 */
package tm.fenlelia.net.controls;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import app.fenlelia.net.NetworkHub;
import app.fenlelia.net.R;

public final class tmControl extends RelativeLayout implements NetworkHub.ViewCallback
{  private int mode=0;
   private final Paint textPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
   /**
    * Only the spinner in modes 2 and 3 and the button in modes 4 and 5 are kept, so refresh can
    * invalidate them; mode 1's children are not kept.
    */
   private tmSpin spin=null;
   private tmButton button=null;

   public tmControl (float width,int mode)
   {  super (NetworkHub.game.getContext());

      try
      {  setBackgroundColor(0x00000000);
         textPaint.setStyle(Paint.Style.FILL);
         textPaint.setTypeface(Typeface.DEFAULT);
         textPaint.setColor(0xffFFE0B0);
         textPaint.setTextSize(NetworkHub.cardBaseSize);
         // For a width of 700 the unit is 100: mode 1 places its buttons at x=0 and x=150, each
         // 150 minus the border wide, and the spinner at x=300, 400 wide.
         float unit=width/7.0f;
         // Gap left between neighbouring buttons in the same row.
         float internal_border=NetworkHub.buttonSize/5;
         this.mode=mode;
         switch (this.mode)
         {  case 1:
            {  NetworkHub.addButton(this,this,0,0,(float)(unit*1.5-internal_border),NetworkHub.buttonSize,4,R.drawable.but1);
               NetworkHub.addButton(this,this,(float)(unit*1.5),0,(float)(unit*1.5-internal_border),NetworkHub.buttonSize,5,R.drawable.but2);
               NetworkHub.addSpinner(this,null,unit*3,0,unit*4,NetworkHub.buttonSize,1);
               break;
            }
            case 2:
            {  spin=NetworkHub.addSpinner(this,null,unit*3,0,unit*4,NetworkHub.buttonSize,2);
               break;
            }
            case 3:
            {  spin=NetworkHub.addSpinner(this,null,unit*3,0,unit*4,NetworkHub.buttonSize,3);
               break;
            }
            case 4:
            {  this.button=NetworkHub.addButton(this,this,unit*3,0,unit*4,NetworkHub.buttonSize,NetworkHub.layoutMode==1?7:8,R.drawable.but1);
               break;
            }
            case 5:
            {  int button_type;
               // Maps the stored connection type to the button type whose icon tmButton draws:
               // 1→13, 2→14, 3→15, anything else→12.
               switch (NetworkHub.connectionType)
               {  case 1: button_type=13; break;
                  case 2: button_type=14; break;
                  case 3: button_type=15; break;
                  default: button_type=12; break;
               }

               // Shortened by one button width plus the gap so the square button placed at the
               // right edge fits beside it.
               this.button=NetworkHub.addButton(this,this,unit*3,0,unit*4-NetworkHub.buttonSize-internal_border,NetworkHub.buttonSize,button_type,R.drawable.but2);
               NetworkHub.addButton(this,this,width-NetworkHub.buttonSize,0,NetworkHub.buttonSize,NetworkHub.buttonSize,3,R.drawable.but_r);
               break;
            }
         }
      }  catch (Throwable ex)
      {  NetworkHub.reportDebug("tCo_",ex.getMessage());
      }
   }

   public tmControl(Context context)
   {  super(context);
   }

   @Override
   public void onDraw(Canvas canvas)
   {  try
      {  String text="";
         switch (this.mode)
         {  case 1: return;
            case 2: text=LanguageTexts.localize(9); break;
            case 3: text=LanguageTexts.localize(10); break;
            case 4: text=LanguageTexts.localize(6); break;
            case 5: text=LanguageTexts.localize(11); break;
            default: break;
         }
         // Same baseline formula as tmButton, so the captions line up with the button text.
         canvas.drawText(text,0,NetworkHub.buttonSize/5+NetworkHub.cardBaseSize,textPaint);
      }  catch (Throwable ex)
      {  NetworkHub.reportDebug("tCo_D",ex.getMessage());
      }
   }

   @Override
   public void onButtonClick(View control,int buttonType)
   {  switch (buttonType)
      {  case  3:
         try
         {  if (null!=NetworkHub.game)
            {  if (NetworkHub.upgradeAvailable) NetworkHub.game.showMessage();
               else
               if (null!=NetworkHub.game.optionsDialog) NetworkHub.game.optionsDialog.onButtonClick(control,buttonType);
            }
         }  catch (Throwable ex)
         {  NetworkHub.reportDebug("tCo_B",ex.getMessage());
         }
         break;
      case  4:
         // Opens the page for the current language index through an ACTION_VIEW intent; indexes
         // not listed fall back to the English page. Failure to start an activity is caught and
         // reported.
         try
         {  String url="http://en.wikipedia.org/wiki/Fenlelia";
            switch (LanguageTexts.languageIndex)
            {  case 1:     url="http://uk.wikipedia.org/wiki/%D0%94%D1%83%D1%80%D0%B5%D0%BD%D1%8C_%28%D0%BA%D0%B0%D1%80%D1%82%D0%B8%29"; break;
               case 2:     url="http://be.wikipedia.org/wiki/%D0%94%D1%83%D1%80%D0%B0%D0%BD%D1%8C,_%D0%BA%D0%B0%D1%80%D1%82%D0%B0%D1%87%D0%BD%D0%B0%D1%8F_%D0%B3%D1%83%D0%BB%D1%8C%D0%BD%D1%8F"; break;
               case 24:    url="http://ru.wikipedia.org/wiki/%D0%94%D1%83%D1%80%D0%B0%D0%BA_%28%D0%BA%D0%B0%D1%80%D1%82%D0%BE%D1%87%D0%BD%D0%B0%D1%8F_%D0%B8%D0%B3%D1%80%D0%B0%29"; break;
               case 10:    url="http://de.wikipedia.org/wiki/Fenlelia_%28Kartenspiel%29"; break;
               case 9:     url="http://fr.wikipedia.org/wiki/Fenlelia"; break;
               case 17:    url="http://nl.wikipedia.org/wiki/Doerak_%28kaartspel%29"; break;
               case 21:    url="http://es.wikipedia.org/wiki/Fenlelia"; break;
               case 18:    url="http://pl.wikipedia.org/wiki/Dure%C5%84"; break;
               case 8:     url="http://fi.wikipedia.org/wiki/Fenlelia_%28korttipeli%29"; break;
               case 15:    url="http://lv.wikipedia.org/wiki/C%C5%ABkas_%28k%C4%81r%C5%A1u_sp%C4%93le%29"; break;
               case 16:    url="http://lt.wikipedia.org/wiki/Durnius_%28kort%C5%B3_%C5%BEaidimas%29"; break;
               case 7:     url="http://et.wikipedia.org/wiki/Turakas"; break;
               case 26:    url="http://ja.wikipedia.org/wiki/%E3%83%89%E3%82%A5%E3%83%A9%E3%83%BC%E3%82%AF"; break;
               case 22:    url="http://sv.wikipedia.org/wiki/Fenlelia"; break;
               default: url="http://en.wikipedia.org/wiki/Fenlelia";
            }
            Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(url));
            getContext().startActivity(intent);
         }  catch (Throwable ex)
         {  NetworkHub.reportDebug("tCo_B",ex.getMessage());
         }
         break;
      case 5:
         try
         {  NetworkHub.game.showAbout();
         }  catch (Throwable ex)
         {  NetworkHub.reportDebug("tCo_B",ex.getMessage());
         }
         break;
      case 7:
         // Type 7 sets layout mode 0 and relabels the button as 8, and type 8 does the reverse, so
         // the button always offers the other mode.
         try
         {  NetworkHub.layoutMode=0;
            ((tmButton)control).setButtonType(8);
         }  catch (Throwable ex)
         {  NetworkHub.reportDebug("tCo_B",ex.getMessage());
         }
         break;
      case 8:
         try
         {  NetworkHub.layoutMode=1;
            ((tmButton)control).setButtonType(7);
         }  catch (Throwable ex)
         {  NetworkHub.reportDebug("tCo_B",ex.getMessage());
         }
         break;
      case 12:
      case 13:
      case 14:
      case 15:
         // cycle the button through the places available on this platform
         try
         {  int platformId=NetworkHub.getPlatformId();
            switch (platformId)
            {  case 0:
               case 3:
               case 4:
               {  if (12==buttonType)
                  {  ((tmButton)control).setButtonType(15);
                     break;
                  }
                  else
                  if (15==buttonType)
                  {  ((tmButton)control).setButtonType(13);
                     break;
                  }
                  ((tmButton)control).setButtonType(12);
                  break;
               }
               case 1:
               case 2:
               case 5:
               {  if (12==buttonType)
                  {  ((tmButton)control).setButtonType(15);
                     break;
                  }
                  else
                  if (15==buttonType)
                  {  ((tmButton)control).setButtonType(14);
                     break;
                  }
                  else
                  {  ((tmButton)control).setButtonType(12);
                     break;
                  }
               }
            }
         }  catch (Throwable ex)
         {  NetworkHub.reportDebug("tCo_B",ex.getMessage());
         }
         break;
      }
   }

   /**
    * Captions and button text are read from LanguageTexts at draw time, so invalidating is enough
    * to show new values.
    */
   public void refresh()
   {  try
      {  if (null!=spin) spin.invalidate();
         if (null!=button) button.invalidate();
         this.invalidate();
      }  catch (Throwable ex)
      {  NetworkHub.reportDebug("tCo_I",ex.getMessage());
      }
   }

   /**
    * Returns the connection-choice type only in mode 5 when that button exists, and 0 in every
    * other case.
    */
   public int getButtonType()
   {  try
      {  if (5==this.mode && null!=button) return button.getButtonType();
      }  catch (Throwable ex)
      {  NetworkHub.reportDebug("tCo_GB",ex.getMessage());
      }
      return 0;
   }
}
