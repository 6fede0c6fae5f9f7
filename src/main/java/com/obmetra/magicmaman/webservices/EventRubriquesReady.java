package com.obmetra.magicmaman.webservices;

/**
 * Posted on EventBus once App.m_arrayRubrique is filled.
 */
public class EventRubriquesReady
{
}
