/*
 * Encodes one value through a ValueEncoderContext and picks the branch by the mode fixed at
 * construction. Mode 0 casts the value to a String, and every other mode casts it to a Boolean.
 * Each branch passes its value to a different method of the context.
 */
package com.google.firebase.encoders.json;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;

public final class b_2 implements ValueEncoder {
    public final int a;

    public b_2(int x) {
        this.a = x;
    }

    @Override
    public final void a(Object obj, Object context) throws IOException {
        switch (this.a) {
            case 0: {
                // A value of the other type fails this cast with ClassCastException, while null
                // passes it.
                String str = (String) obj;
                ValueEncoderContext valueEncoderContext = (ValueEncoderContext) context;
                a_2 ignored = JsonDataEncoderBuilder.e;
                valueEncoderContext.e(str);
                return;
            }
            default: {
                Boolean bool = (Boolean) obj;
                ValueEncoderContext valueEncoderContext = (ValueEncoderContext) context;
                a_2 ignored = JsonDataEncoderBuilder.e;
                valueEncoderContext.f(bool);
                return;
            }
        }
    }
}
