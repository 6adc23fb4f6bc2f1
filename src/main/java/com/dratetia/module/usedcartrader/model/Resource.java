/*
 * Immutable pair of a body and a state. NetworkState is a type parameter here, not a concrete
 * type, so getState returns whatever type the caller chose.
 */
package com.dratetia.module.usedcartrader.model;

public final class Resource<T, NetworkState>
{
  private final T body;
  private final NetworkState state;

  public Resource(T body, NetworkState state)
  {
    this.body = body;
    this.state = state;
  }

  public final T getBody()
  {
    return body;
  }

  public final NetworkState getState()
  {
    return state;
  }
}
