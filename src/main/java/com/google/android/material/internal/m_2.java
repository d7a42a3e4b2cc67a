package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.lang.ref.WeakReference;

public class m_2 {
   /**
    * Anti-aliased paint; text appearances are applied to it and it measures the text width.
    */
   private final TextPaint a = new TextPaint(1);
   /**
    * Font callbacks only mark the cached width stale and tell the delegate; a font resolved
    * synchronously is already in the paint, so it needs no extra refresh.
    */
   private final a2.f_2 b = new a2.f_2() {
      @Override
      public void a(int reason) {
         m_2.this.d = true;
         b_2 delegate = (b_2)m_2.this.e.get();
         if (delegate != null) {
            delegate.a();
         }

      }

      @Override
      public void b(Typeface typeface, boolean fontResolvedSynchronously) {
         if (!fontResolvedSynchronously) {
            m_2.this.d = true;
            b_2 delegate = (b_2)m_2.this.e.get();
            if (delegate != null) {
               delegate.a();
            }
         }

      }
   };
   private float c;
   private boolean d = true;
   private a2.d_2 f;
   /**
    * Weak reference, so this helper never keeps its delegate alive; every use checks get() for
    * null.
    */
   private WeakReference e = new WeakReference((Object)null);

   public m_2(b_2 delegate) {
      this.g(delegate);
   }

   /**
    * A null sequence measures as 0 rather than failing.
    */
   private float c(CharSequence charSequence) {
      return charSequence == null ? 0.0F : this.a.measureText(charSequence, 0, charSequence.length());
   }

   public a2.d_2 d() {
      return this.f;
   }

   public TextPaint e() {
      return this.a;
   }

   /**
    * Returns the cached width until d marks it stale; only then is the text measured again and the
    * flag cleared.
    */
   public float f(String str) {
      if (!this.d) {
         return this.c;
      } else {
         this.c = this.c(str);
         this.d = false;
         return this.c;
      }
   }

   public void g(b_2 delegate) {
      this.e = new WeakReference(delegate);
   }

   /**
    * Assigning the same appearance again does nothing. The paint takes the delegate's drawable
    * state before the second apply step, so state-dependent values use the current state.
    */
   public void h(a2.d_2 textAppearance, Context context) {
      if (this.f != textAppearance) {
         this.f = textAppearance;
         if (textAppearance != null) {
            textAppearance.o(context, this.a, this.b);
            b_2 delegate = (b_2)this.e.get();
            if (delegate != null) {
               this.a.drawableState = delegate.getState();
            }

            textAppearance.n(context, this.a, this.b);
            this.d = true;
         }

         // The delegate is notified even when the appearance is cleared to null.
         b_2 delegate = (b_2)this.e.get();
         if (delegate != null) {
            delegate.a();
            delegate.onStateChange(delegate.getState());
         }

      }
   }

   public void i(boolean textWidthDirty) {
      this.d = textWidthDirty;
   }

   /**
    * Precondition: an appearance must already be set.
    */
   public void j(Context context) {
      this.f.n(context, this.a, this.b);
   }

   public interface b_2 {
      void a();

      int[] getState();

      boolean onStateChange(int[] state);
   }
}
