package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.lang.ref.WeakReference;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

public class TextDrawableHelper {
   /**
    * Anti-aliased paint; text appearances are applied to it and it measures the text width.
    */
   private final TextPaint textPaint = new TextPaint(1);
   /**
    * Font callbacks only mark the cached width stale and tell the delegate; a font resolved
    * synchronously is already in the paint, so it needs no extra refresh.
    */
   private final TextAppearanceFontCallback fontCallback = new TextAppearanceFontCallback() {
      @Override
      public void onFontRetrievalFailed(int reason) {
         TextDrawableHelper.this.textWidthDirty = true;
         TextDrawableDelegate delegate = TextDrawableHelper.this.delegate.get();
         if (delegate != null) {
            delegate.onTextSizeChange();
         }

      }

      @Override
      public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
         if (!fontResolvedSynchronously) {
            TextDrawableHelper.this.textWidthDirty = true;
            TextDrawableDelegate delegate = TextDrawableHelper.this.delegate.get();
            if (delegate != null) {
               delegate.onTextSizeChange();
            }
         }

      }
   };
   private float textWidth;
   private boolean textWidthDirty = true;
   private TextAppearance textAppearance;
   /**
    * Weak reference, so this helper never keeps its delegate alive; every use checks get() for
    * null.
    */
   private WeakReference<TextDrawableDelegate> delegate = new WeakReference<>(null);

   public TextDrawableHelper(TextDrawableDelegate delegate) {
      this.setDelegate(delegate);
   }

   /**
    * A null sequence measures as 0 rather than failing.
    */
   private float calculateTextWidth(CharSequence charSequence) {
      return charSequence == null ? 0.0F : this.textPaint.measureText(charSequence, 0, charSequence.length());
   }

   public TextAppearance getTextAppearance() {
      return this.textAppearance;
   }

   public TextPaint getTextPaint() {
      return this.textPaint;
   }

   /**
    * Returns the cached width until textWidthDirty marks it stale; only then is the text measured
    * again and the flag cleared.
    */
   public float getTextWidth(String str) {
      if (!this.textWidthDirty) {
         return this.textWidth;
      } else {
         this.textWidth = this.calculateTextWidth(str);
         this.textWidthDirty = false;
         return this.textWidth;
      }
   }

   public void setDelegate(TextDrawableDelegate delegate) {
      this.delegate = new WeakReference<>(delegate);
   }

   /**
    * Assigning the same appearance again does nothing. The paint takes the delegate's drawable
    * state before the second apply step, so state-dependent values use the current state.
    */
   public void setTextAppearance(TextAppearance textAppearance, Context context) {
      if (this.textAppearance != textAppearance) {
         this.textAppearance = textAppearance;
         if (textAppearance != null) {
            textAppearance.updateMeasureState(context, this.textPaint, this.fontCallback);
            TextDrawableDelegate delegate = this.delegate.get();
            if (delegate != null) {
               this.textPaint.drawableState = delegate.getState();
            }

            textAppearance.updateDrawState(context, this.textPaint, this.fontCallback);
            this.textWidthDirty = true;
         }

         // The delegate is notified even when the appearance is cleared to null.
         TextDrawableDelegate delegate = this.delegate.get();
         if (delegate != null) {
            delegate.onTextSizeChange();
            delegate.onStateChange(delegate.getState());
         }

      }
   }

   public void setTextWidthDirty(boolean textWidthDirty) {
      this.textWidthDirty = textWidthDirty;
   }

   /**
    * Precondition: an appearance must already be set.
    */
   public void updateTextPaintDrawState(Context context) {
      this.textAppearance.updateDrawState(context, this.textPaint, this.fontCallback);
   }

   public interface TextDrawableDelegate {
      void onTextSizeChange();

      int[] getState();

      boolean onStateChange(int[] state);
   }
}
