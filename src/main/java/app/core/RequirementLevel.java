/*
 * Three-state requirement flag, with UNKNOWN kept apart from an explicit NOT_REQUIRED.
 */
package app.core;

public enum RequirementLevel
{
  UNKNOWN,
  NOT_REQUIRED,
  REQUIRED;
}
