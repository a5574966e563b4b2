package com.tordedor.Response.GetList;

/**
 * A bank account record; the app only checks whether the list is null, so no field is read.
 */
public class BankDataa {
}
