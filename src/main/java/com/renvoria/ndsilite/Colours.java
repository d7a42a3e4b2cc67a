/*
 * Lets the user edit the 34 colours held in MainActivity.colourValues, slots 0 through 33, with
 * one tappable swatch per slot. onCreate binds each swatch TextView, then calls one setup method
 * per swatch. That method paints the swatch from its slot and attaches a click handler. The
 * handler opens a ColorPickerDialog seeded with the swatch's current colour and repaints the
 * swatch with the pick. Picks and the Default button change only the views. Save copies all 34
 * backgrounds back into their slots and finishes with RESULT_OK, while Cancel finishes with the
 * RESULT_CANCELED set in onCreate.
 */
package com.renvoria.ndsilite;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.azeesoft.lib.colorpicker.ColorPickerDialog;

/**
 * onCreate reads every slot from 0 to 33 as soon as the screen is created, so
 * MainActivity.colourValues must already hold a colour at each of those indices before this
 * activity starts.
 */
public class Colours extends Activity {

    /**
     * Each field is one swatch, and its background colour is the working value for one slot of
     * MainActivity.colourValues until Save copies it back. The fields are assigned only in
     * onCreate, after setContentView, so no method may touch them earlier.
     */
    TextView annular;
    TextView bezel1;
    TextView bezel2;
    TextView annularWar;
    TextView scaleValue;
    TextView ticker;
    TextView value;
    TextView name;
    TextView needle;
    TextView needleBase;
    /**
     * Declaration order is not slot order. bezel1D and bezel2D use slots 13 and 14 but are
     * declared before barBack, barMin and barMax, which use slots 10 to 12. A view's slot is fixed
     * only by the index in its setup method and the matching index in the Save handler.
     */
    TextView bezel1D;
    TextView bezel2D;
    TextView barBack;
    TextView barMin;
    TextView barMax;
    TextView valueD;
    TextView nameD;
    TextView bezel1L;
    TextView bezel2L;
    TextView annular1L;
    TextView annular2L;
    TextView barMinL;
    TextView barMaxL;
    TextView tickerMin1;
    TextView tickerMin2;
    TextView tickerWar1;
    TextView tickerWar2;
    TextView tickerMax1;
    TextView tickerMax2;
    TextView scaleValue1L;
    TextView scaleValue2L;
    TextView nameL;
    TextView valueL;
    /**
     * progBar uses the last slot, 33 (0x21 in the Save handler), so the table edited here spans 34
     * entries.
     */
    TextView progBar;

    /**
     * Paints the scaleValue2L swatch from slot 30 and makes it editable by tap. Save writes the
     * same slot as 0x1e, which is 1*16 + 14 = 30, so the two indices must be changed together or
     * the colour is stored in another swatch's slot.
     */
    private void setupScaleValue2LSwatch() {
        // setBackgroundColor leaves the view with a ColorDrawable background. The cast in the
        // click handler below depends on that.
        scaleValue2L.setBackgroundColor(MainActivity.colourValues.get(30));


        // A new dialog is built on every tap, so the only state carried from one tap to the next
        // is the swatch colour itself.
        scaleValue2L.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {



                // Colours.this is spelled out because a bare this here would be the anonymous
                // click listener, not the Activity the dialog needs as its context.
                final ColorPickerDialog colorPicker = ColorPickerDialog.createColorPickerDialog(Colours.this, ColorPickerDialog.DARK_THEME);

                // The picker is seeded from the swatch, not from slot 30. A second tap before Save
                // therefore starts from the previous pick or from a Default reset, rather than
                // from the stored value.
                colorPicker.setInitialColor(((ColorDrawable)scaleValue2L.getBackground()).getColor());



                // The listener repaints only the view and leaves slot 30 untouched. That is what
                // lets Cancel throw a pick away.
                colorPicker.setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        scaleValue2L.setBackgroundColor(color);

                    }
                });

                // The listener is attached before the dialog is shown, so it is in place for the
                // first pick.
                colorPicker.show();



            }
        });
    }

    /**
     * Same pattern for the ticker swatch, loaded from slot 5 and written back by Save at index
     * 0x5.
     */
    private void setupTickerSwatch() {
        ticker.setBackgroundColor(MainActivity.colourValues.get(5));


        ticker.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {



                final ColorPickerDialog colorPicker = ColorPickerDialog.createColorPickerDialog(Colours.this, ColorPickerDialog.DARK_THEME);

                // The ColorDrawable cast is safe to rely on here because the setBackgroundColor
                // call at the top of this method installed one. A layout background of another
                // drawable type is replaced by that call.
                colorPicker.setInitialColor(((ColorDrawable)ticker.getBackground()).getColor());



                colorPicker.setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        ticker.setBackgroundColor(color);

                    }
                });

                colorPicker.show();



            }
        });
    }
    /**
     * tickerMax1 swatch, slot 27, saved at 0x1b (1*16 + 11 = 27). It is the first of the tickerMax
     * pair that occupies slots 27 and 28.
     */
    private void setupTickerMax1Swatch() {
        tickerMax1.setBackgroundColor(MainActivity.colourValues.get(27));


        tickerMax1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {



                final ColorPickerDialog colorPicker = ColorPickerDialog.createColorPickerDialog(Colours.this, ColorPickerDialog.DARK_THEME);

                // As in every swatch, a repeated tap shows the colour picked last, even though
                // slot 27 itself has not changed yet.
                colorPicker.setInitialColor(((ColorDrawable)tickerMax1.getBackground()).getColor());



                colorPicker.setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        tickerMax1.setBackgroundColor(color);

                    }
                });

                colorPicker.show();



            }
        });
    }

    /**
     * tickerMax2 swatch, slot 28, saved at 0x1c. It immediately follows tickerMax1 in the table.
     */
    private void setupTickerMax2Swatch() {
        tickerMax2.setBackgroundColor(MainActivity.colourValues.get(28));


        tickerMax2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {



                final ColorPickerDialog colorPicker = ColorPickerDialog.createColorPickerDialog(Colours.this, ColorPickerDialog.DARK_THEME);

                // Picks made here stay in this view until Save. Leaving through Cancel keeps the
                // slot's earlier colour.
                colorPicker.setInitialColor(((ColorDrawable)tickerMax2.getBackground()).getColor());



                colorPicker.setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        tickerMax2.setBackgroundColor(color);

                    }
                });

                colorPicker.show();



            }
        });
    }
    /**
     * tickerMin1 swatch, slot 23, saved at 0x17 (16 + 7 = 23). This begins the run of six ticker
     * slots, 23 to 28, in the order Min, War, Max, each as a 1/2 pair.
     */
    private void setupTickerMin1Swatch() {
        tickerMin1.setBackgroundColor(MainActivity.colourValues.get(23));


        tickerMin1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {



                final ColorPickerDialog colorPicker = ColorPickerDialog.createColorPickerDialog(Colours.this, ColorPickerDialog.DARK_THEME);

                // A fresh ColorPickerDialog is seeded from the view, so tapping twice without
                // picking leaves the swatch unchanged.
                colorPicker.setInitialColor(((ColorDrawable)tickerMin1.getBackground()).getColor());



                colorPicker.setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        tickerMin1.setBackgroundColor(color);

                    }
                });

                colorPicker.show();



            }


        });
    }
    /**
     * tickerMin2 swatch, slot 24, saved at 0x18.
     */
    private void setupTickerMin2Swatch() {
        tickerMin2.setBackgroundColor(MainActivity.colourValues.get(24));


        tickerMin2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {



                final ColorPickerDialog colorPicker = ColorPickerDialog.createColorPickerDialog(Colours.this, ColorPickerDialog.DARK_THEME);

                // The colour shown in the picker is the view's current background, which Default
                // may have replaced without touching slot 24.
                colorPicker.setInitialColor(((ColorDrawable)tickerMin2.getBackground()).getColor());



                colorPicker.setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        tickerMin2.setBackgroundColor(color);

                    }
                });

                colorPicker.show();



            }
        });
    }
    /**
     * tickerWar1 swatch, slot 25, saved at 0x19.
     */
    private void setupTickerWar1Swatch() {
        tickerWar1.setBackgroundColor(MainActivity.colourValues.get(25));


        tickerWar1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {



                final ColorPickerDialog colorPicker = ColorPickerDialog.createColorPickerDialog(Colours.this, ColorPickerDialog.DARK_THEME);

                colorPicker.setInitialColor(((ColorDrawable)tickerWar1.getBackground()).getColor());



                colorPicker.setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        tickerWar1.setBackgroundColor(color);

                    }
                });

                colorPicker.show();



            }
        });
    }
    /**
     * tickerWar2 swatch, slot 26, saved at 0x1a (16 + 10 = 26). It closes the War pair before the
     * Max pair begins at 27.
     */
    private void setupTickerWar2Swatch() {
        tickerWar2.setBackgroundColor(MainActivity.colourValues.get(26));


        tickerWar2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {



                final ColorPickerDialog colorPicker = ColorPickerDialog.createColorPickerDialog(Colours.this, ColorPickerDialog.DARK_THEME);

                colorPicker.setInitialColor(((ColorDrawable)tickerWar2.getBackground()).getColor());



                colorPicker.setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        tickerWar2.setBackgroundColor(color);

                    }
                });

                colorPicker.show();



            }
        });
    }

    /**
     * value swatch, slot 6, saved at 0x6. value, valueD and valueL each have their own slot (6, 15
     * and 32), and none of them is linked to the others when edited.
     */
    private void setupValueSwatch(){
        value.setBackgroundColor(MainActivity.colourValues.get(6));


        value.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {



                final ColorPickerDialog colorPicker = ColorPickerDialog.createColorPickerDialog(Colours.this, ColorPickerDialog.DARK_THEME);

                // Reading the colour back through the background keeps the view as the single
                // working copy, so no separate field has to stay in step with it.
                colorPicker.setInitialColor(((ColorDrawable)value.getBackground()).getColor());



                colorPicker.setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        value.setBackgroundColor(color);

                    }
                });

                colorPicker.show();



            }
        });
    }
    /**
     * valueD swatch, slot 15, saved at 0xf.
     */
    private void setupValueDSwatch(){
        valueD.setBackgroundColor(MainActivity.colourValues.get(15));


        valueD.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {



                final ColorPickerDialog colorPicker = ColorPickerDialog.createColorPickerDialog(Colours.this, ColorPickerDialog.DARK_THEME);

                colorPicker.setInitialColor(((ColorDrawable)valueD.getBackground()).getColor());



                colorPicker.setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        valueD.setBackgroundColor(color);

                    }
                });

                colorPicker.show();



            }
        });
    }

    /**
     * valueL swatch, slot 32, saved at 0x20 (2*16 = 32). It is the second-highest slot, just below
     * progBar's 33.
     */
    private void setupValueLSwatch(){
        valueL.setBackgroundColor(MainActivity.colourValues.get(32));


        valueL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {



                final ColorPickerDialog colorPicker = ColorPickerDialog.createColorPickerDialog(Colours.this, ColorPickerDialog.DARK_THEME);

                colorPicker.setInitialColor(((ColorDrawable)valueL.getBackground()).getColor());



                colorPicker.setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        valueL.setBackgroundColor(color);

                    }
                });

                colorPicker.show();



            }
        });
    }

    /**
     * annular swatch, slot 2, saved at 0x2. annular1L and annular2L are separate slots, 19 and 20,
     * and do not follow this one.
     */
    private void setupAnnularSwatch(){
        annular.setBackgroundColor(MainActivity.colourValues.get(2));


        annular.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {



                final ColorPickerDialog colorPicker = ColorPickerDialog.createColorPickerDialog(Colours.this, ColorPickerDialog.DARK_THEME);

                // Each swatch reads only its own view here. Changing the annular colour therefore
                // has no effect on annularWar or the annular1L/annular2L swatches.
                colorPicker.setInitialColor(((ColorDrawable)annular.getBackground()).getColor());



                colorPicker.setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        annular.setBackgroundColor(color);

                    }
                });

                colorPicker.show();



            }
        });
    }
    /**
     * annular1L swatch, slot 19, saved at 0x13 (16 + 3 = 19).
     */
    private void setupAnnular1LSwatch(){
        annular1L.setBackgroundColor(MainActivity.colourValues.get(19));


        annular1L.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {



                final ColorPickerDialog colorPicker = ColorPickerDialog.createColorPickerDialog(Colours.this, ColorPickerDialog.DARK_THEME);

                colorPicker.setInitialColor(((ColorDrawable)annular1L.getBackground()).getColor());



                colorPicker.setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        annular1L.setBackgroundColor(color);

                    }
                });

                colorPicker.show();



            }
        });
    }
    /**
     * annular2L swatch, slot 20, saved at 0x14.
     */
    private void setupAnnular2LSwatch(){
        annular2L.setBackgroundColor(MainActivity.colourValues.get(20));


        annular2L.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {



                final ColorPickerDialog colorPicker = ColorPickerDialog.createColorPickerDialog(Colours.this, ColorPickerDialog.DARK_THEME);

                colorPicker.setInitialColor(((ColorDrawable)annular2L.getBackground()).getColor());



                colorPicker.setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        annular2L.setBackgroundColor(color);

                    }
                });

                colorPicker.show();



            }
        });
    }
    /**
     * annularWar swatch, slot 3, saved at 0x3. It sits between annular (2) and scaleValue (4) in
     * the table, although its setup method appears in a different place in this file.
     */
    private void setupAnnularWarSwatch(){
        annularWar.setBackgroundColor(MainActivity.colourValues.get(3));


        annularWar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {



                final ColorPickerDialog colorPicker = ColorPickerDialog.createColorPickerDialog(Colours.this, ColorPickerDialog.DARK_THEME);

                colorPicker.setInitialColor(((ColorDrawable)annularWar.getBackground()).getColor());



                colorPicker.setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        annularWar.setBackgroundColor(color);

                    }
                });

                colorPicker.show();



            }
        });
    }

    /**
     * barBack swatch, slot 10, saved at 0xa. It is the first of barBack, barMin and barMax, which
     * take slots 10, 11 and 12.
     */
    private void setupBarBackSwatch(){
        barBack.setBackgroundColor(MainActivity.colourValues.get(10));


        barBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {



                final ColorPickerDialog colorPicker = ColorPickerDialog.createColorPickerDialog(Colours.this, ColorPickerDialog.DARK_THEME);

                colorPicker.setInitialColor(((ColorDrawable)barBack.getBackground()).getColor());



                colorPicker.setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        barBack.setBackgroundColor(color);

                    }
                });

                colorPicker.show();



            }
        });
    }
    /**
     * barMax swatch, slot 12, saved at 0xc.
     */
    private void setupBarMaxSwatch(){
        barMax.setBackgroundColor(MainActivity.colourValues.get(12));


        barMax.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {



                final ColorPickerDialog colorPicker = ColorPickerDialog.createColorPickerDialog(Colours.this, ColorPickerDialog.DARK_THEME);

                // If Save is never pressed, this swatch's colour is lost when the activity
                // finishes; only the Save handler writes slot 12.
                colorPicker.setInitialColor(((ColorDrawable)barMax.getBackground()).getColor());



                colorPicker.setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        barMax.setBackgroundColor(color);

                    }
                });

                colorPicker.show();



            }
        });
    }
    /**
     * barMaxL swatch, slot 22, saved at 0x16 (16 + 6 = 22). It pairs with barMinL at 21.
     */
    private void setupBarMaxLSwatch(){
        barMaxL.setBackgroundColor(MainActivity.colourValues.get(22));


        barMaxL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {



                final ColorPickerDialog colorPicker = ColorPickerDialog.createColorPickerDialog(Colours.this, ColorPickerDialog.DARK_THEME);

                colorPicker.setInitialColor(((ColorDrawable)barMaxL.getBackground()).getColor());



                colorPicker.setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        barMaxL.setBackgroundColor(color);

                    }
                });

                colorPicker.show();



            }
        });
    }
    /**
     * barMin swatch, slot 11, saved at 0xb.
     */
    private void setupBarMinSwatch(){
        barMin.setBackgroundColor(MainActivity.colourValues.get(11));


        barMin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {



                final ColorPickerDialog colorPicker = ColorPickerDialog.createColorPickerDialog(Colours.this, ColorPickerDialog.DARK_THEME);

                colorPicker.setInitialColor(((ColorDrawable)barMin.getBackground()).getColor());



                colorPicker.setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        barMin.setBackgroundColor(color);

                    }
                });

                colorPicker.show();



            }
        });
    }
    /**
     * barMinL swatch, slot 21, saved at 0x15.
     */
    private void setupBarMinLSwatch(){
        barMinL.setBackgroundColor(MainActivity.colourValues.get(21));


        barMinL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {



                final ColorPickerDialog colorPicker = ColorPickerDialog.createColorPickerDialog(Colours.this, ColorPickerDialog.DARK_THEME);

                colorPicker.setInitialColor(((ColorDrawable)barMinL.getBackground()).getColor());



                colorPicker.setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        barMinL.setBackgroundColor(color);

                    }
                });

                colorPicker.show();



            }
        });
    }

    /**
     * bezel1 swatch, slot 0, the first entry in the table, saved at 0x0. Its Default colour is
     * 0xFF0000FF.
     */
    private void setupBezel1Swatch() {
        bezel1.setBackgroundColor(MainActivity.colourValues.get(0));


        bezel1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {



                final ColorPickerDialog colorPicker = ColorPickerDialog.createColorPickerDialog(Colours.this, ColorPickerDialog.DARK_THEME);

                // As elsewhere, the picker opens on whatever bezel1 currently shows. After Default
                // that is 0xFF0000FF, whatever slot 0 holds.
                colorPicker.setInitialColor(((ColorDrawable)bezel1.getBackground()).getColor());



                colorPicker.setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        bezel1.setBackgroundColor(color);

                    }
                });

                colorPicker.show();



            }
        });
    }

    /**
     * name swatch, slot 7, saved at 0x7. nameD (16) and nameL (31) are independent slots.
     */
    private void setupNameSwatch() {
        name.setBackgroundColor(MainActivity.colourValues.get(7));


        name.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {



                final ColorPickerDialog colorPicker = ColorPickerDialog.createColorPickerDialog(Colours.this, ColorPickerDialog.DARK_THEME);

                colorPicker.setInitialColor(((ColorDrawable)name.getBackground()).getColor());



                colorPicker.setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        name.setBackgroundColor(color);

                    }
                });

                colorPicker.show();



            }
        });
    }

    /**
     * needle swatch, slot 8, saved at 0x8. needleBase follows it at slot 9.
     */
    private void setupNeedleSwatch() {
        needle.setBackgroundColor(MainActivity.colourValues.get(8));


        needle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {



                final ColorPickerDialog colorPicker = ColorPickerDialog.createColorPickerDialog(Colours.this, ColorPickerDialog.DARK_THEME);

                colorPicker.setInitialColor(((ColorDrawable)needle.getBackground()).getColor());



                colorPicker.setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        needle.setBackgroundColor(color);

                    }
                });

                colorPicker.show();



            }
        });
    }

    /**
     * bezel2 swatch, slot 1, saved at 0x1.
     */
    private void setupBezel2Swatch() {
        bezel2.setBackgroundColor(MainActivity.colourValues.get(1));


        bezel2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {



                final ColorPickerDialog colorPicker = ColorPickerDialog.createColorPickerDialog(Colours.this, ColorPickerDialog.DARK_THEME);

                colorPicker.setInitialColor(((ColorDrawable)bezel2.getBackground()).getColor());



                colorPicker.setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        bezel2.setBackgroundColor(color);

                    }
                });

                colorPicker.show();



            }
        });
    }

    /**
     * bezel2D swatch, slot 14, saved at 0xe.
     */
    private void setupBezel2DSwatch() {
        bezel2D.setBackgroundColor(MainActivity.colourValues.get(14));


        bezel2D.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {



                final ColorPickerDialog colorPicker = ColorPickerDialog.createColorPickerDialog(Colours.this, ColorPickerDialog.DARK_THEME);

                colorPicker.setInitialColor(((ColorDrawable)bezel2D.getBackground()).getColor());



                colorPicker.setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        bezel2D.setBackgroundColor(color);

                    }
                });

                colorPicker.show();



            }
        });
    }

    /**
     * bezel2L swatch, slot 18, saved at 0x12 (16 + 2 = 18).
     */
    private void setupBezel2LSwatch() {
        bezel2L.setBackgroundColor(MainActivity.colourValues.get(18));


        bezel2L.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {



                final ColorPickerDialog colorPicker = ColorPickerDialog.createColorPickerDialog(Colours.this, ColorPickerDialog.DARK_THEME);

                colorPicker.setInitialColor(((ColorDrawable)bezel2L.getBackground()).getColor());



                colorPicker.setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        bezel2L.setBackgroundColor(color);

                    }
                });

                colorPicker.show();



            }
        });
    }

    /**
     * Finishes without calling setResult, so the caller receives the RESULT_CANCELED set in
     * onCreate. Every pick and every Default reset lives only in the swatch views, so all of them
     * are discarded and colourValues keeps its earlier contents.
     */
    private void setupCancelButton() {
        findViewById( R.id.Cancel ).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Repaints all 34 swatches with fixed colours but writes nothing to colourValues. The reset
     * only takes effect if Save is pressed afterwards, and Cancel still restores the earlier
     * table. The top byte 0xFF of each value is the alpha of Android's ARGB colour int, so every
     * default is fully opaque.
     */
    private void setupDefaultButton() {
        findViewById( R.id.Default ).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // For example, Default followed by Save stores 0xFF0000FF in slot 0, because the
                // Save handler reads bezel1's background back into index 0x0.
                bezel1.setBackgroundColor(0xFF0000FF);
                bezel2.setBackgroundColor(0xFF9090FF);
                annular.setBackgroundColor(0xFF0000FF);
                annularWar.setBackgroundColor(0xFFFFA500);
                scaleValue.setBackgroundColor(0xFFBEFFFF);
                ticker.setBackgroundColor(0xFF00FF00);
                value.setBackgroundColor(0xFFFFFFFF);
                name.setBackgroundColor(0xFFFFFF00);
                needle.setBackgroundColor(0xFFFF0000);
                needleBase.setBackgroundColor(0xFF6D6D6D);
                barBack.setBackgroundColor(0xFF6D6D6D);
                barMin.setBackgroundColor(0xFF00FF00);
                barMax.setBackgroundColor(0xFFFF0000);
                bezel1D.setBackgroundColor(0xFF0000FF);
                bezel2D.setBackgroundColor(0xFF9090FF);
                valueD.setBackgroundColor(0xFFFFFFFF);
                nameD.setBackgroundColor(0xFFFFFF00);
                bezel1L.setBackgroundColor(0xFF0000FF);
                bezel2L.setBackgroundColor(0xFF9090FF);
                // Some pairs get distinct defaults. annular1L starts at 0xFFFFFFFF while annular2L
                // starts at 0xFF0000FF, so the two slots are not interchangeable.
                annular1L.setBackgroundColor(0xFFFFFFFF);
                annular2L.setBackgroundColor(0xFF0000FF);
                barMinL.setBackgroundColor(0xFF00FF00);
                barMaxL.setBackgroundColor(0xFFFF0000);
                tickerMin1.setBackgroundColor(0xFFFFFFFF);
                tickerMin2.setBackgroundColor(0xFF00FF00);
                tickerWar1.setBackgroundColor(0xFFFFFFFF);
                tickerWar2.setBackgroundColor(0xFFD66A00);
                tickerMax1.setBackgroundColor(0xFFFFFFFF);
                tickerMax2.setBackgroundColor(0xFFFF0000);
                scaleValue1L.setBackgroundColor(0xFFFFFFFF);
                scaleValue2L.setBackgroundColor(0xFF000000);
                nameL.setBackgroundColor(0xFFFFFF00);
                valueL.setBackgroundColor(0xFFFFFFFF);
                // progBar is the last of the 34 resets. A swatch added to the layout needs a line
                // here as well as a setup method and a Save entry.
                progBar.setBackgroundColor(0xFF33B5E5);
            }
        });
    }

    /**
     * Copies the background of every swatch into its slot, so all 34 slots are overwritten even
     * when only one changed. Untouched swatches write back the value they were loaded with, which
     * leaves those slots unchanged in value.
     */
    private void setupSaveButton() {
        findViewById( R.id.Save ).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Indices are written in hex here but in decimal in the setup methods. For
                // example, 0x1e here and get(30) in setupScaleValue2LSwatch name the same slot.
                MainActivity.colourValues.set(0x0, ((ColorDrawable)bezel1.getBackground()).getColor());
                MainActivity.colourValues.set(0x1, ((ColorDrawable)bezel2.getBackground()).getColor());
                MainActivity.colourValues.set(0x2, ((ColorDrawable)annular.getBackground()).getColor());    //Annular
                MainActivity.colourValues.set(0x3, ((ColorDrawable)annularWar.getBackground()).getColor());    //Annular Warning
                MainActivity.colourValues.set(0x4, ((ColorDrawable)scaleValue.getBackground()).getColor());    //Scale Values
                MainActivity.colourValues.set(0x5, ((ColorDrawable)ticker.getBackground()).getColor());    //Tickers
                MainActivity.colourValues.set(0x6, ((ColorDrawable)value.getBackground()).getColor());
                MainActivity.colourValues.set(0x7, ((ColorDrawable)name.getBackground()).getColor());
                MainActivity.colourValues.set(0x8, ((ColorDrawable)needle.getBackground()).getColor());
                MainActivity.colourValues.set(0x9, ((ColorDrawable)needleBase.getBackground()).getColor());
                MainActivity.colourValues.set(0xa, ((ColorDrawable)barBack.getBackground()).getColor());    //Bar Back
                MainActivity.colourValues.set(0xb, ((ColorDrawable)barMin.getBackground()).getColor());    //Bar Min
                MainActivity.colourValues.set(0xc, ((ColorDrawable)barMax.getBackground()).getColor());    //Bar Max
                MainActivity.colourValues.set(0xd, ((ColorDrawable)bezel1D.getBackground()).getColor());    //Bezel Digital
                MainActivity.colourValues.set(0xe, ((ColorDrawable)bezel2D.getBackground()).getColor());    //Bezel Digital
                MainActivity.colourValues.set(0xf, ((ColorDrawable)valueD.getBackground()).getColor());    //Value Digital
                MainActivity.colourValues.set(0x10, ((ColorDrawable)nameD.getBackground()).getColor());    //Name Digital
                MainActivity.colourValues.set(0x11, ((ColorDrawable)bezel1L.getBackground()).getColor());
                MainActivity.colourValues.set(0x12, ((ColorDrawable)bezel2L.getBackground()).getColor());
                MainActivity.colourValues.set(0x13, ((ColorDrawable)annular1L.getBackground()).getColor());
                MainActivity.colourValues.set(0x14, ((ColorDrawable)annular2L.getBackground()).getColor());
                MainActivity.colourValues.set(0x15, ((ColorDrawable)barMinL.getBackground()).getColor());
                MainActivity.colourValues.set(0x16, ((ColorDrawable)barMaxL.getBackground()).getColor());
                MainActivity.colourValues.set(0x17, ((ColorDrawable)tickerMin1.getBackground()).getColor());
                MainActivity.colourValues.set(0x18, ((ColorDrawable)tickerMin2.getBackground()).getColor());
                MainActivity.colourValues.set(0x19, ((ColorDrawable)tickerWar1.getBackground()).getColor());
                MainActivity.colourValues.set(0x1a, ((ColorDrawable)tickerWar2.getBackground()).getColor());
                MainActivity.colourValues.set(0x1b, ((ColorDrawable)tickerMax1.getBackground()).getColor());
                MainActivity.colourValues.set(0x1c, ((ColorDrawable)tickerMax2.getBackground()).getColor());
                MainActivity.colourValues.set(0x1d, ((ColorDrawable)scaleValue1L.getBackground()).getColor());
                MainActivity.colourValues.set(0x1e, ((ColorDrawable)scaleValue2L.getBackground()).getColor());
                MainActivity.colourValues.set(0x1f, ((ColorDrawable)nameL.getBackground()).getColor());
                MainActivity.colourValues.set(0x20, ((ColorDrawable)valueL.getBackground()).getColor());
                MainActivity.colourValues.set(0x21, ((ColorDrawable)progBar.getBackground()).getColor());


                // RESULT_OK replaces the RESULT_CANCELED set in onCreate. It has to be set before
                // finish so the caller receives it.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
    /**
     * scaleValue swatch, slot 4, saved at 0x4. scaleValue1L and scaleValue2L use slots 29 and 30.
     */
    private void setupScaleValueSwatch(){
        scaleValue.setBackgroundColor(MainActivity.colourValues.get(4));


        scaleValue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {



               final ColorPickerDialog colorPicker = ColorPickerDialog.createColorPickerDialog(Colours.this, ColorPickerDialog.DARK_THEME);

               // The picker again starts from the view, so a pick made earlier in this visit is
               // what it shows.
               colorPicker.setInitialColor(((ColorDrawable)scaleValue.getBackground()).getColor());



                colorPicker.setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        scaleValue.setBackgroundColor(color);

                    }
                });

                colorPicker.show();



            }
        });
    }
    /**
     * scaleValue1L swatch, slot 29, saved at 0x1d (16 + 13 = 29).
     */
    private void setupScaleValue1LSwatch(){
        scaleValue1L.setBackgroundColor(MainActivity.colourValues.get(29));


        scaleValue1L.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {



                final ColorPickerDialog colorPicker = ColorPickerDialog.createColorPickerDialog(Colours.this, ColorPickerDialog.DARK_THEME);

                colorPicker.setInitialColor(((ColorDrawable)scaleValue1L.getBackground()).getColor());



                colorPicker.setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        scaleValue1L.setBackgroundColor(color);

                    }
                });

                colorPicker.show();



            }
        });
    }

    /**
     * Builds the screen, sets the cancel result, binds all swatch fields, then loads and wires
     * each swatch before wiring the three buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which look up views inside
        // it.
        setContentView(R.layout.activity_colours);

        // Sets the default outcome. Cancel, or any way of leaving other than Save, reports no
        // change to the caller.
        setResult(RESULT_CANCELED);


        // All 34 fields are assigned before any setup method runs, because each setup method
        // dereferences its field immediately. Every id here must name a TextView in
        // activity_colours for the casts to hold.
        annular =(TextView) findViewById(R.id.Annular);
        bezel1=(TextView) findViewById(R.id.Bezel1);
        bezel2=(TextView) findViewById(R.id.Bezel2);
        annularWar=(TextView) findViewById(R.id.AnnularWar);
        scaleValue=(TextView) findViewById(R.id.ScaleValue);
        ticker=(TextView) findViewById(R.id.Ticker);
        value=(TextView) findViewById(R.id.Value);
        name=(TextView) findViewById(R.id.Name);
        needle=(TextView) findViewById(R.id.Needle);
        needleBase=(TextView) findViewById(R.id.NeedleBase);
        barBack=(TextView) findViewById(R.id.BarBack);
        barMin=(TextView) findViewById(R.id.BarMin);
        barMax=(TextView) findViewById(R.id.BarMax);
        bezel1D=(TextView) findViewById(R.id.Bezel1D);
        bezel2D=(TextView) findViewById(R.id.Bezel2D);
        valueD=(TextView) findViewById(R.id.ValueD);
        nameD=(TextView) findViewById(R.id.NameD);
        bezel1L=(TextView) findViewById(R.id.Bezel1L);
        bezel2L=(TextView) findViewById(R.id.Bezel2L);
        annular1L=(TextView) findViewById(R.id.Annular1L);
        annular2L=(TextView) findViewById(R.id.Annular2L);
        barMinL=(TextView) findViewById(R.id.BarMinL);
        barMaxL=(TextView) findViewById(R.id.BarMaxL);
        tickerMin1=(TextView) findViewById(R.id.TickerMin1);
        tickerMin2=(TextView) findViewById(R.id.TickerMin2);
        tickerWar1=(TextView) findViewById(R.id.TickerWar1);
        tickerWar2=(TextView) findViewById(R.id.TickerWar2);
        tickerMax1=(TextView) findViewById(R.id.TickerMax1);
        tickerMax2=(TextView) findViewById(R.id.TickerMax2);
        scaleValue1L=(TextView) findViewById(R.id.ScaleValue1L);
        scaleValue2L=(TextView) findViewById(R.id.ScaleValue2L);
        nameL=(TextView) findViewById(R.id.NameL);
        valueL=(TextView) findViewById(R.id.ValueL);
        progBar=(TextView) findViewById(R.id.ProgBar);

        // The order of the setup calls among themselves does not matter. Each one reads one slot
        // and touches only its own view.
        setupBezel1Swatch();
        setupBezel2Swatch();
        setupAnnularSwatch();
        setupAnnularWarSwatch();
        setupScaleValueSwatch();
        setupTickerSwatch();
        setupValueSwatch();
        setupNameSwatch();
        setupNeedleSwatch();
        setupNeedleBaseSwatch();
        setupBarBackSwatch();
        setupBarMinSwatch();
        setupBarMaxSwatch();
        setupBezel1DSwatch();
        setupBezel2DSwatch();
        setupValueDSwatch();
        setupNameDSwatch();
        setupBezel1LSwatch();
        setupBezel2LSwatch();
        setupAnnular1LSwatch();
        setupAnnular2LSwatch();
        setupBarMinLSwatch();
        setupBarMaxLSwatch();
        setupTickerMin1Swatch();
        setupTickerMin2Swatch();
        setupTickerWar1Swatch();
        setupTickerWar2Swatch();
        setupTickerMax1Swatch();
        setupTickerMax2Swatch();
        setupScaleValue1LSwatch();
        setupScaleValue2LSwatch();
        setupNameLSwatch();
        setupValueLSwatch();
        setupProgBarSwatch();

        // The buttons are wired after every field is bound. Save and Default read or write all 34
        // swatches.
        setupCancelButton();
        setupSaveButton();
        setupDefaultButton();





    }

    /**
     * progBar swatch, slot 33, saved at 0x21 (2*16 + 1 = 33). It is the highest index this screen
     * reads or writes.
     */
    private void setupProgBarSwatch() {
        progBar.setBackgroundColor(MainActivity.colourValues.get(33));


        progBar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {



                final ColorPickerDialog colorPicker = ColorPickerDialog.createColorPickerDialog(Colours.this, ColorPickerDialog.DARK_THEME);

                // The picker opens on progBar's current colour. After Default that is 0xFF33B5E5
                // until a new pick replaces it.
                colorPicker.setInitialColor(((ColorDrawable)progBar.getBackground()).getColor());



                colorPicker.setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        progBar.setBackgroundColor(color);

                    }
                });

                colorPicker.show();



            }
        });
    }

    /**
     * bezel1D swatch, slot 13, saved at 0xd.
     */
    private void setupBezel1DSwatch() {
        bezel1D.setBackgroundColor(MainActivity.colourValues.get(13));


        bezel1D.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {



                final ColorPickerDialog colorPicker = ColorPickerDialog.createColorPickerDialog(Colours.this, ColorPickerDialog.DARK_THEME);

                colorPicker.setInitialColor(((ColorDrawable)bezel1D.getBackground()).getColor());



                colorPicker.setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        bezel1D.setBackgroundColor(color);

                    }
                });

                colorPicker.show();



            }
        });
    }




    /**
     * nameD swatch, slot 16, saved at 0x10 (1*16 = 16).
     */
    private void setupNameDSwatch() {
        nameD.setBackgroundColor(MainActivity.colourValues.get(16));


        nameD.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {



                final ColorPickerDialog colorPicker = ColorPickerDialog.createColorPickerDialog(Colours.this, ColorPickerDialog.DARK_THEME);

                colorPicker.setInitialColor(((ColorDrawable)nameD.getBackground()).getColor());



                colorPicker.setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        nameD.setBackgroundColor(color);

                    }
                });

                colorPicker.show();



            }
        });
    }

    /**
     * nameL swatch, slot 31, saved at 0x1f (16 + 15 = 31).
     */
    private void setupNameLSwatch() {
        nameL.setBackgroundColor(MainActivity.colourValues.get(31));


        nameL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {



                final ColorPickerDialog colorPicker = ColorPickerDialog.createColorPickerDialog(Colours.this, ColorPickerDialog.DARK_THEME);

                colorPicker.setInitialColor(((ColorDrawable)nameL.getBackground()).getColor());



                colorPicker.setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        nameL.setBackgroundColor(color);

                    }
                });

                colorPicker.show();



            }
        });
    }

    /**
     * bezel1L swatch, slot 17, saved at 0x11. It pairs with bezel2L at 18.
     */
    private void setupBezel1LSwatch() {
        bezel1L.setBackgroundColor(MainActivity.colourValues.get(17));


        bezel1L.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {



                final ColorPickerDialog colorPicker = ColorPickerDialog.createColorPickerDialog(Colours.this, ColorPickerDialog.DARK_THEME);

                colorPicker.setInitialColor(((ColorDrawable)bezel1L.getBackground()).getColor());



                colorPicker.setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        bezel1L.setBackgroundColor(color);

                    }
                });

                colorPicker.show();



            }
        });
    }

    /**
     * needleBase swatch, slot 9, saved at 0x9. It shares the Default colour 0xFF6D6D6D with
     * barBack but keeps its own slot.
     */
    private void setupNeedleBaseSwatch() {
        needleBase.setBackgroundColor(MainActivity.colourValues.get(9));


        needleBase.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {



                final ColorPickerDialog colorPicker = ColorPickerDialog.createColorPickerDialog(Colours.this, ColorPickerDialog.DARK_THEME);

                // Like every swatch, it is edited only through its view. Slot 9 changes only when
                // Save runs.
                colorPicker.setInitialColor(((ColorDrawable)needleBase.getBackground()).getColor());



                colorPicker.setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        needleBase.setBackgroundColor(color);

                    }
                });

                colorPicker.show();



            }
        });
    }
}
