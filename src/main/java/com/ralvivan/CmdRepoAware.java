/*
 * Lets a component be handed the CmdRepository it should use.
 */
package com.ralvivan;

public interface CmdRepoAware{
  void setCmdRepo(CmdRepository repo);
}
