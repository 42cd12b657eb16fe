/*
 * Stand-in for the wizard host's FileService interface: only the service name is used.
 */
package com.installshield.wizard.service.file;

public interface FileService
{
	String NAME = "FileService";
}
