/*
 * Maps logical hardware keys to per-model Integer key codes. Each constant holds one code per
 * model column, and getCode picks the column for the model reported by ProductSdk. A null code
 * means the key is absent on that model, which is what isSupported tests.
 */
package com.ralvivan;

public enum KeyCode {
    // key codes per product model: 306B/307, 317, 907, 327, 327A/327V2, 917, 908
    Scan(212, 221, null, 235, 272, null, 224),

    F1(131, 131, 222, null, null, 131, 131),

    F2(132, 132, 221, null, null, 132, 132),

    F3(158, 158, null, null, null, null, null),

    Rfid(213, 222, null, 236, 273, null, null),
    ;

    /**
     * One column per model group. ST306B and ST307 share code306, and ST327A and ST327V2 share
     * code327a. A null entry marks the key as absent on those models.
     */
    private final Integer code306;
    private final Integer code317;
    private final Integer code907;
    private final Integer code327;
    private final Integer code327a;
    private final Integer code917;
    private final Integer code908;

    KeyCode(Integer code306, Integer code317, Integer code907, Integer code327, Integer code327a, Integer code917, Integer code908) {
        this.code306 = code306;
        this.code317 = code317;
        this.code907 = code907;
        this.code327 = code327;
        this.code327a = code327a;
        this.code917 = code917;
        this.code908 = code908;
    }

    /**
     * Returns null for a model with no case here, and for a model whose column is null. For
     * example, Scan on ST327V2 gives 272, while F3 on ST907 gives null.
     */
    public Integer getCode() {
        Integer code = null;
        switch (ProductSdk.getInstance().getModel()) {
            case ST306B:
            case ST307:
                code = code306;
                break;
            case ST317:
                code = code317;
                break;
            case ST327:
                code = code327;
                break;
            case ST907:
                code = code907;
                break;
            case ST917:
            case ST917Os51WithSeiralportExpander:
            case ST917Os51WithoutSeiralportExpander:
                code = code917;
                break;
            case ST908:
                code = code908;
                break;
            case ST327A:
            case ST327V2:
                code = code327a;
                break;
        }
        return code;
    }

    /**
     * True only when the current model has a non-null code for this key. For example, F3 is
     * supported only on ST306B/ST307 and ST317.
     */
    public boolean isSupported() {
        return getCode() != null;
    }
}
