// Small working replacement of CrystalRangeSeekbar's (com.crystal.crystalrangeseekbar) final value
// listener, written for this project.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnSeekbarFinalValueListener {
    void finalValue(Number value);
}
