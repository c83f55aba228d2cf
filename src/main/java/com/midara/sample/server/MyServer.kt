/*
 * Declares two file-private constants: a JCA signature algorithm name and a salt string.
 */
package com.midara.sample.server

private const val CURVE_ALG = "SHA256withECDSA"
private const val SALT = "SUPER_SALT"
