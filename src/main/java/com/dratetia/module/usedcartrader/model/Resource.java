package com.dratetia.module.usedcartrader.model;

/**
 * NetworkState is a type parameter here, not a concrete class.
 */
public final class Resource<T, NetworkState>
{
  private final T body;
  private final NetworkState state;

  public Resource(T paramT, NetworkState paramState)
  {
    body = paramT;
    state = paramState;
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
