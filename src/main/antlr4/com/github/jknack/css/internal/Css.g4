/*
 * CSS 3 grammar. Every parser rule and labelled alternative below is a context that
 * com.github.jknack.css.internal.CssListener names.
 */
grammar Css;

options { caseInsensitive = true; }

@parser::members {
  /** True when a space or comment comes right before the next token. */
  boolean spaced() {
    int index = _input.index();
    return index > 0 && _input.get(index - 1).getChannel() != Token.DEFAULT_CHANNEL;
  }
}

styleSheet
  : charSet? importDecl* namespace* ruleDecl* EOF
  ;

ruleSet
  : selectorGroup block
  ;

ruleDecl
  : ruleSet
  | media
  | page
  | fontFace
  | keyframes
  ;

selectorGroup
  : selector (',' selector)*
  ;

// A compound selector (its parts written with no space between), then maybe a combinator and
// the rest.
selector
  : (typeSelector | universalSelector)
    ({!spaced()}? (idSelector | classSelector | attributeSelector | pseudoSelector | negation))*
    (combinator selector)?
  | (idSelector | classSelector | attributeSelector | pseudoSelector | negation)
    ({!spaced()}? (idSelector | classSelector | attributeSelector | pseudoSelector | negation))*
    (combinator selector)?
  ;

typeSelector
  : nonamespaceTypeSelector
  | univesalNamespaceTypeSelector
  | identNamespaceTypeSelector
  ;

idSelector
  : HASH
  ;

classSelector
  : CLASS
  ;

universalSelector
  : nonamespaceUniversalSelector
  | universalNamepaceUniversalSelector
  | identNamespaceUniversalSelector
  ;

attributeSelector
  : '[' attributeReference (('=' | '~=' | '|=' | '^=' | '$=' | '*=') (IDENT | STRING))? ']'
  ;

nonamespaceTypeSelector
  : IDENT
  ;

univesalNamespaceTypeSelector
  : '*' '|' IDENT
  ;

identNamespaceTypeSelector
  : IDENT? '|' IDENT
  ;

nonamespaceUniversalSelector
  : '*'
  ;

universalNamepaceUniversalSelector
  : '*' '|' '*'
  ;

identNamespaceUniversalSelector
  : IDENT? '|' '*'
  ;

attributeReference
  : attributeReferenceDecl? attribute
  ;

attribute
  : IDENT
  ;

pseudoSelector
  : ':' ':'? (pseudo | functionalPseudo)
  ;

pseudo
  : IDENT
  ;

functionalPseudo
  : FUNCTION (IDENT | NUMBER | DIMENSION | STRING | '+' | '-')* ')'
  ;

negation
  : NOT notSelector ')'
  ;

notSelector
  : typeSelector
  | universalSelector
  | idSelector
  | classSelector
  | attributeSelector
  | pseudoSelector
  ;

// The last alternative is the descendant combinator: a space.
combinator
  : '>'
  | '+'
  | '~'
  | {spaced()}?
  ;

block
  : '{' declaration? (';' declaration?)* '}'
  ;

priority
  : '!' IDENT
  ;

declaration
  : IDENT ':' expression priority?
  ;

// Values separated by commas; each is a sum of values separated by spaces.
expression
  : sum (',' sum)*
  ;

sum
  : product (('+' | '-')? product)*
  ;

product
  : term (('*' | '/') term)*
  ;

number
  : NUMBER
  | PERCENTAGE
  | DIMENSION
  ;

term
  : number   # numberExpr
  | STRING   # stringExpr
  | URL      # urlExpr
  | HASH     # hexColorExpr
  | IDENT    # idExpr
  | function # functionExpr
  ;

function
  : calc
  | FUNCTION expression? ')'
  ;

calc
  : CALC calcDecl ')'
  ;

calcDecl
  : calcExpr
  ;

calcExpr
  : calcSumDecl (('+' | '-') calcSumDecl)*
  ;

calcSumDecl
  : calcNumberDecl (('*' | '/') calcNumberDecl)*
  ;

calcNumberDecl
  : number
  | '(' calcExpr ')'
  | calc
  ;

charSet
  : CHARSET STRING ';'
  ;

importDecl
  : IMPORT (STRING | URL) mediaQueryList? ';'
  ;

namespace
  : NAMESPACE IDENT? (STRING | URL) ';'
  ;

attributeReferenceDecl
  : (IDENT | '*')? '|'
  ;

media
  : MEDIA mediaQueryList '{' mediaDecl* '}'
  ;

mediaDecl
  : ruleSet
  ;

mediaQueryList
  : mediaQuery (',' mediaQuery)*
  ;

mediaQuery
  : (IDENT | mediaExpression)+
  ;

mediaExpression
  : '(' IDENT (':' expression)? ')'
  ;

page
  : PAGE pseudoPage? pageDecl
  ;

pageDecl
  : block
  ;

pseudoPage
  : ':' IDENT
  ;

fontFace
  : FONT_FACE fontFaceDecl
  ;

fontFaceDecl
  : block
  ;

keyframes
  : KEYFRAMES IDENT '{' keyframesDecl* '}'
  ;

keyframesDecl
  : keyframeblock (',' keyframeblock)* block
  ;

// A percentage, from or to.
keyframeblock
  : PERCENTAGE
  | IDENT
  ;

CHARSET : '@charset';

IMPORT : '@import';

NAMESPACE : '@namespace';

MEDIA : '@media';

PAGE : '@page';

FONT_FACE : '@font-face';

KEYFRAMES : '@' ('-' [a-z]+ '-')? 'keyframes';

NOT : ':not(';

CALC : 'calc(';

URL : 'url(' W (STRING | ~[)"' \t\r\n\f]*) W ')';

FUNCTION : NAME '(';

IDENT : NAME;

HASH : '#' NMCHAR+;

CLASS : '.' NAME;

STRING
  : '"' (~["\\\r\n] | '\\' .)* '"'
  | '\'' (~['\\\r\n] | '\\' .)* '\''
  ;

PERCENTAGE : NUM '%';

DIMENSION : NUM NAME;

NUMBER : NUM;

COMMENT : '/*' .*? '*/' -> channel(HIDDEN);

WS : [ \t\r\n\f]+ -> channel(HIDDEN);

// HTML comment marks around the text of a style element
CDO_CDC : ('<!--' | '-->') -> channel(HIDDEN);

fragment NUM : [+-]? ([0-9]+ ('.' [0-9]+)? | '.' [0-9]+);

fragment NAME : '-'? NMSTART NMCHAR*;

fragment NMSTART : [_a-z] | ~[\u0000-\u007f] | ESCAPE;

fragment NMCHAR : [_a-z0-9-] | ~[\u0000-\u007f] | ESCAPE;

fragment ESCAPE : '\\' ~[\r\n\f];

fragment W : [ \t\r\n\f]*;
