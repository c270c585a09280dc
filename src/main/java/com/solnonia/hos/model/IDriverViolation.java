package com.solnonia.hos.model;

/**
 * Lets driver violations be ordered against each other; the nested class is empty.
 */
public interface IDriverViolation extends Comparable<IDriverViolation>
{
  final class DefaultImpls {}
}
