/*
 * Static helpers that read and write a VehicleEntity's energy, power and health, and release its
 * movement inputs, so callers reach these vehicle members through one class.
 */
package ru.rensarix.uncomplicatedfpv.compat;

import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity;

public final class SbwVehicleCompat {

  private SbwVehicleCompat() {}

  public static int getEnergy(VehicleEntity vehicle) {
    return vehicle.getEnergy();
  }

  public static int getMaxEnergy(VehicleEntity vehicle) {
    return vehicle.getMaxEnergy();
  }

  /**
   * Writes the value straight into the vehicle's data entry keyed by ENERGY, with no check against
   * getMaxEnergy or for negatives.
   */
  public static void setEnergy(VehicleEntity vehicle, int energy) {
    vehicle.m_20088_().m_135381_(VehicleEntity.ENERGY, energy);
  }

  /**
   * Reads the same POWER data entry that setPower writes.
   */
  public static float getPower(VehicleEntity vehicle) {
    return vehicle.m_20088_().m_135370_(VehicleEntity.POWER);
  }

  public static void setPower(VehicleEntity vehicle, float power) {
    vehicle.m_20088_().m_135381_(VehicleEntity.POWER, power);
  }

  /**
   * Sets all six directional input flags to false.
   */
  public static void resetControlInputs(VehicleEntity vehicle) {
    vehicle.setLeftInputDown(false);
    vehicle.setRightInputDown(false);
    vehicle.setForwardInputDown(false);
    vehicle.setBackInputDown(false);
    vehicle.setUpInputDown(false);
    vehicle.setDownInputDown(false);
  }

  public static void clampHealth(VehicleEntity vehicle) {
    // Re-applies the current health through the setter.
    vehicle.setHealth(vehicle.getHealth());
  }
}
