package com.norvalia.BeansLib;

/**
 * An entry of the lists AppConstants keeps for later screens.
 */
public class ListEntry {
}
