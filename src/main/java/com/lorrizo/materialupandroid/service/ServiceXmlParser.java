package com.lorrizo.materialupandroid.service;

/**
 * Held by ServiceFacade for the RSS feed, whose items are ServiceDto. Nothing parses through it
 * yet.
 */
public class ServiceXmlParser {

}
