package com.ixvevel.lint4j.eclipse.checks;

import java.util.List;

/**
 * Ids are opaque objects. All texts for them are resolved through getString.
 */
public interface IGroup {
  /** get ID for all audits in this group */
  List getAuditIds(InitContext ctx);

  /**
   * The subset of getAuditIds that is enabled by default.
   */
  List getDefaultAuditIds(InitContext ctx);

  List getFixIds(InitContext ctx);

  /** return the description for the group */
  String getDescription();

  /** get the group name */
  String getId();

  /** for the given id in this group, return the description */
  String getDescriptionFor(Object id);

  /** for the given id in this group, return the default message */
  String getMessageFor(Object id);

  /* for given ids (either audit or fix) create providers for them */
  List createProviders(InitContext ctx, List ids);

  /**
   * given a key, return the message string.
   */
  String getString(String key);

  /***
   * A group can house audits and fixes. Does this group service the id
   */
  boolean handles(Object id);
}
