/*
 * Empty marker class whose instances carry no data beyond their type.
 */
package com.dratetia.libraries.clcommunity.topic;

public class SendSuccessEvent {
}
