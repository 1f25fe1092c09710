/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.brirobex.helper.entity.ballot;

class Entity {
}
