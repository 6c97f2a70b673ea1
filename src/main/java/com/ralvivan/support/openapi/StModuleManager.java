/*
 * Declares the module query interface: whether a module type is present, config reload, and a
 * special code. getInstance returns a new ModuleManagerImpl on every call, so no instance is
 * shared.
 */
package com.ralvivan.support.openapi;

import com.ralvivan.ModuleManagerImpl;

public class StModuleManager {

  public interface IStModuleManager {
    enum STModuleType {
      A, B, D, E, G, G1577,H, F, O, Zero, Voip, OSimulation, T, W, X, Q, S,
    }

    /**
     * 模块是否存在
     */
    boolean isHaveModule(STModuleType type);

    void reloadConfig() ;

    String getSpecialCode() ;

  }

  public static IStModuleManager getInstance() {
    return new ModuleManagerImpl();
  }

}
