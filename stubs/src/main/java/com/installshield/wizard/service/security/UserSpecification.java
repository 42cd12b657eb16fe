/*
 * Stand-in for the wizard host's UserSpecification: the user an account call is about. Nothing is
 * called on it.
 */
package com.installshield.wizard.service.security;

public class UserSpecification
{
}
